/*
 * Draws a square 3x3 pattern pad in which each node is a child NodeView that may show a photo cut
 * to one of five shapes. Touches highlight nodes as the finger crosses them and record their
 * order, and dispatchDraw joins the touched nodes with lines plus a trailing line to the finger.
 * On lift, the node numbers are joined into a string, the pad is cleared and the callback runs.
 * The shape mask and its background are decoded lazily and shared by all nodes until setType
 * resets them.
 */
package com.talmelin.myphotoapplock2017.Others.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talmelin.myphotoapplock2017.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern view: nine nodes in a 3x3 grid. getChildAt(0..8) are nodes 1 to 9. When the finger
 * lifts, the callback gets the touched node numbers in order, e.g. "1235".
 */
public class Lock9ViewY extends ViewGroup {

    // Mask and background per node shape, the same pairs as PatternThemeActivity.getEditedBitmap:
    // 0 circle, 1 heart, 2 round, 3 diamond, 4 hexagon.
    private static final int[] MASK_IDS = {R.drawable.circle_mask, R.drawable.heart_mask,
            R.drawable.round_theme_mask, R.drawable.diamond_mask, R.drawable.hexagone_mask};
    /**
     * Must keep the same length and order as MASK_IDS, because setType checks its range against
     * MASK_IDS only.
     */
    private static final int[] BACKGROUND_IDS = {R.drawable.circle_white, R.drawable.heart,
            R.drawable.round_theme_bg, R.drawable.diamond_background, R.drawable.hexagone};

    private static final int HIGHLIGHT_COLOR = 0xFF33B5E5;

    public interface CallBack {
        void onFinish(String password);
    }

    private CallBack callBack;
    /**
     * Nodes in the order they were touched; each node appears at most once, because highlighted
     * nodes are skipped.
     */
    private final List<NodeView> touchedNodes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last finger position, which is the loose end of the line drawn from the last touched node.
     */
    private float fingerX, fingerY;

    /**
     * Index into MASK_IDS and BACKGROUND_IDS, kept in range by setType.
     */
    private int type;
    /**
     * Decoded on first use by getShapedBitmap and shared by every node; null means not loaded yet.
     */
    private Bitmap mask, maskBackground;

    public Lock9ViewY(Context context) {
        this(context, null);
    }

    public Lock9ViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(HIGHLIGHT_COLOR);

        for (int i = 0; i < 9; i++) {
            // Child i carries number i + 1, so the pattern string uses the digits 1 to 9.
            addView(new NodeView(context, i + 1));
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sets the node shape kept under Utils.patternShapeKey. Out-of-range values fall back to the
     * circle.
     */
    public void setType(int type) {
        if (type < 0 || type >= MASK_IDS.length)
            type = 0;
        this.type = type;
        // Dropping the cached bitmaps makes getShapedBitmap load the new shape and makes each node
        // recut its photo on its next draw.
        mask = null;
        maskBackground = null;
        for (int i = 0; i < getChildCount(); i++) {
            ((NodeView) getChildAt(i)).shaped = null;
        }
        refresh();
    }

    /**
     * Redraws the nodes, e.g. after their NodeSrc has changed.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    /**
     * Cuts the photo to the current shape: the centre square, scaled to the mask size, is kept
     * where the mask is opaque (DST_IN) and drawn over the shape's background.
     */
    private Bitmap getShapedBitmap(Bitmap src) {
        // The mask and background are loaded together, keyed on mask alone.
        if (mask == null) {
            mask = Utils.getCroppedBitmapSquare(BitmapFactory.decodeResource(getResources(), MASK_IDS[type]));
            maskBackground = Utils.getCroppedBitmapSquare(BitmapFactory.decodeResource(getResources(), BACKGROUND_IDS[type]));
        }
        Bitmap square = Utils.getCroppedBitmapSquare(src);
        // When there is no photo, the result is null and NodeView falls back to its plain circle.
        // When the mask failed to decode, the uncut square is returned instead.
        if (square == null || mask == null)
            return square;

        int width = mask.getWidth();
        int height = mask.getHeight();
        // The square is scaled to the mask's pixel size. For example, a 30x20 photo becomes its
        // centre 20x20 and then takes the mask's size; NodeView later stretches the result to its
        // own bounds.
        Bitmap photo = Bitmap.createScaledBitmap(square, width, height, true);

        Bitmap cut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cutCanvas = new Canvas(cut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The photo must be on the canvas before the mask, DST_IN keeps it where the mask is opaque.
        cutCanvas.drawBitmap(photo, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cutCanvas.drawBitmap(mask, 0, 0, paint);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background goes down first, stretched to the mask size, and the cut photo is drawn
        // over it.
        if (maskBackground != null)
            canvas.drawBitmap(maskBackground, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(cut, 0, 0, null);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // With an unbounded height the width decides, with an unbounded width the height decides,
        // and otherwise the smaller side wins, which keeps the pad square. For example, an exact
        // 1080x1500 gives 1080.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = width;
        else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = height;
        else
            size = Math.min(width, height);
        setMeasuredDimension(size, size);

        int nodeSpec = MeasureSpec.makeMeasureSpec(nodeSize(size), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(nodeSpec, nodeSpec);
        }
    }

    // A node takes three quarters of its grid cell, leaving room for the lines between nodes.
    private int nodeSize(int side) {
        // The division by 3 happens first, in integers. A side of 1080 gives a cell of 360 and a
        // node of 270; a side of 100 gives a cell of 33 and a node of 24.
        return side / 3 * 3 / 4;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int cell = Math.min(width, height) / 3;
        int node = nodeSize(Math.min(width, height));
        // Centres the 3x3 grid in the view, then each node in its cell. For example, at 1080x1080
        // the cell is 360 and the node 270, so left is 0 + 45 and nodes start at x 45, 405 and
        // 765.
        int left = (width - cell * 3) / 2 + (cell - node) / 2;
        int top = (height - cell * 3) / 2 + (cell - node) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int x = left + (i % 3) * cell;
            int y = top + (i / 3) * cell;
            getChildAt(i).layout(x, y, x + node, y + node);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the gesture partway through a pattern.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                fingerX = event.getX();
                fingerY = event.getY();
                NodeView node = getNodeAt(fingerX, fingerY);
                // A node already in the path is passed over, so crossing it again adds nothing to
                // the string.
                if (node != null && !node.highlighted) {
                    node.setHighlighted(true);
                    touchedNodes.add(node);
                }
                // Redraws on every move so the trailing line follows the finger even when no new
                // node is hit.
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // A lift with no node touched gives no callback.
                if (!touchedNodes.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (NodeView n : touchedNodes) {
                        password.append(n.number);
                    }
                    // Clearing before the callback means the pad is already reset when the
                    // callback runs, ready for another attempt.
                    clear();
                    if (callBack != null)
                        callBack.onFinish(password.toString());
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the path with no callback.
                clear();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private NodeView getNodeAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Bounds are half-open and the gaps between nodes belong to no child, so touches there
            // add nothing.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
                return (NodeView) child;
        }
        return null;
    }

    private void clear() {
        for (NodeView n : touchedNodes) {
            n.setHighlighted(false);
        }
        touchedNodes.clear();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines first, so the nodes are drawn on top of them.
        for (int i = 1; i < touchedNodes.size(); i++) {
            NodeView from = touchedNodes.get(i - 1);
            NodeView to = touchedNodes.get(i);
            canvas.drawLine(from.centerX(), from.centerY(), to.centerX(), to.centerY(), linePaint);
        }
        if (!touchedNodes.isEmpty()) {
            NodeView last = touchedNodes.get(touchedNodes.size() - 1);
            // Joins the last touched node to the current finger position.
            canvas.drawLine(last.centerX(), last.centerY(), fingerX, fingerY, linePaint);
        }
        super.dispatchDraw(canvas);
    }

    public class NodeView extends View {

        /**
         * Photo set from outside the view; onDraw recuts it whenever this reference changes.
         */
        public Bitmap NodeSrc;

        private final int number;
        private boolean highlighted;
        // NodeSrc cut to the current shape, kept until NodeSrc or the shape changes.
        private Bitmap shaped;
        /**
         * Compared by reference. Assigning a different bitmap triggers a recut, but changing the
         * pixels of the same bitmap does not.
         */
        private Bitmap shapedFrom;
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public NodeView(Context context, int number) {
            super(context);
            this.number = number;
            float density = getResources().getDisplayMetrics().density;
            circlePaint.setColor(Color.argb(170, 255, 255, 255));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(3 * density);
            ringPaint.setColor(HIGHLIGHT_COLOR);
        }

        void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }

        float centerX() {
            return getLeft() + getWidth() / 2f;
        }

        float centerY() {
            return getTop() + getHeight() / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);

            // Cuts only when there is no cached result or the photo reference has changed since
            // the last cut.
            if (NodeSrc != null && (shaped == null || shapedFrom != NodeSrc)) {
                shaped = getShapedBitmap(NodeSrc);
                shapedFrom = NodeSrc;
            }
            if (NodeSrc != null && shaped != null)
                canvas.drawBitmap(shaped, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
            else
                canvas.drawCircle(cx, cy, radius * 0.8f, circlePaint);

            // The ring is inset by half its stroke width so the whole stroke stays inside the
            // node's bounds.
            if (highlighted)
                canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2, ringPaint);
        }
    }
}
