/*
 * Turns vertical touch moves into a pull-to-refresh gesture, and reaching the end of the content
 * into a load-more. It manages three children: a header laid out just above the top edge, a
 * content view filling the layout, and a footer at the bottom. One offset value drives the
 * header's translation and, unless the content is pinned, the content's translation too; drags set
 * the offset directly, while releases, autoRefresh and refreshComplete animate it. The refreshing
 * and loadingMore flags keep the two operations apart, and each stays on until refreshComplete()
 * is called.
 */
package com.melvifen.discout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. It hosts a header (above the top edge, hidden), one content child
 * and a footer (at the bottom, hidden). Pulling the content down past the header's height starts a
 * refresh; reaching the end of the content starts a load-more. Both run until refreshComplete().
 */
public class SmoothRefreshLayout extends ViewGroup {

    /**
     * onRefresh(true) asks for a refresh, onRefresh(false) for the next page. onLoadMore(true)
     * follows onRefresh(false) once the footer is shown.
     */
    public interface OnRefreshListener {
        void onRefresh(boolean isRefresh);

        void onLoadMore(boolean isLoadMore);
    }

    /**
     * Static, so it is shared by every instance; it is read only in the constructor, so setting it
     * affects layouts built afterwards and not existing ones.
     */
    private static DefaultCreator defaultCreator;

    View headerView;
    private View footerView;
    private View contentView;
    private View loadMoreScrollTargetView;
    private OnRefreshListener listener;
    private boolean pinContentView;
    private boolean keepRefreshView;
    private boolean disableWhenAnotherDirectionMove;
    private boolean disableLoadMore;
    private boolean refreshing;
    /**
     * At most one of refreshing and loadingMore is set: autoRefresh, the drag start and
     * startLoadMore each refuse to begin while either is true.
     */
    private boolean loadingMore;
    /** How far the header is pulled into view, in pixels. */
    private float offset;
    /**
     * Set from the move that passes the slop until UP or CANCEL; while it is set, moves go to the
     * header and children get none.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Y of the previous move during a drag; the offset grows by half of each move's change, not by
     * the distance from downY.
     */
    private float lastY;
    private ValueAnimator animator;
    private final int touchSlop;

    /**
     * Starts load-more when a RecyclerView scrolls down (dy > 0) and has no room left toward its
     * end; upward scrolls, and scrolls that still leave room, are ignored.
     */
    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The creator is handed this layout to build its header and footer; without a creator,
        // neither exists until setHeaderView or setFooterView is called.
        if (defaultCreator != null) {
            defaultCreator.createHeader(this);
            defaultCreator.createFooter(this);
        }
    }

    /** Every layout created afterwards gets its header and footer from this creator. */
    public static void setDefaultCreator(DefaultCreator creator) {
        defaultCreator = creator;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        // The field is set before addView so that the overridden addView recognises the header and
        // does not take it for the content.
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        // The footer stays hidden unless a load-more is already running, so swapping the footer
        // mid-load keeps it shown.
        footer.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** true: the content stays still and the header and footer slide over it. */
    public void setEnablePinContentView(boolean enable) {
        pinContentView = enable;
    }

    /** true: the header stays shown while refreshing; false: it slides back at once. */
    public void setEnableKeepRefreshView(boolean enable) {
        keepRefreshView = enable;
    }

    /** true: a gesture that starts more sideways than downwards never pulls the header. */
    public void setDisableWhenAnotherDirectionMove(boolean disable) {
        disableWhenAnotherDirectionMove = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /** The view whose end starts a load-more; without one, the content is watched. */
    public void setLoadMoreScrollTargetView(View view) {
        loadMoreScrollTargetView = view;
        // The listener is removed before it is added, so passing the same RecyclerView twice, or
        // the content itself, registers it only once.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).removeOnScrollListener(endListener);
            ((RecyclerView) view).addOnScrollListener(endListener);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as a pull would; atOnce shows the header at once instead of sliding it in. */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        // Without keepRefreshView the header is not moved, and only the listener hears of the
        // refresh. Before the first measure, headerHeight() is 0, so the offset is set to 0 here;
        // onLayout later moves it to the real height.
        if (keepRefreshView) {
            if (atOnce || headerHeight() == 0) {
                setOffset(headerHeight());
            } else {
                animateOffsetTo(headerHeight());
            }
        }
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    /** Ends the running refresh or load-more and hides the header and footer. */
    public void refreshComplete() {
        // This animates back even when keepRefreshView is false; the offset is then already 0 or
        // moving toward it, so the new animation takes over from the current value.
        if (refreshing) {
            refreshing = false;
            animateOffsetTo(0);
        }
        if (loadingMore) {
            loadingMore = false;
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
            // setOffset leaves the content alone while loadingMore is set, so the footer shift
            // from startLoadMore is undone here directly.
            if (contentView != null) {
                contentView.setTranslationY(0);
            }
        }
    }

    /** Any child other than the header and footer is the content; it goes beneath them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's shorter addView overloads end here, so the header and footer pass this check
        // and keep their index; that puts them after the content in drawing order.
        if (child == headerView || child == footerView) {
            super.addView(child, index, params);
            return;
        }
        // Every other child replaces contentView, so the last such child added becomes the
        // content.
        contentView = child;
        // Index 0 draws the content beneath a header and footer, whether they are added before it
        // or after it.
        super.addView(child, 0, params);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(endListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Each visible child is measured with the parent's specs, but only the content's size
        // counts toward this layout's own size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == contentView) {
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        // With no content, the wanted size is the padding alone, e.g. 16 + 16 = 32 px wide, which
        // resolveSize then fits to the spec.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (contentView != null && contentView.getVisibility() != GONE) {
            // The content fills the layout.
            contentView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top, right, bottom);
        }
        // The header sits wholly above the top padding edge, so it stays out of the content area
        // until setOffset translates it down.
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), right, top);
        }
        if (footerView != null) {
            // The footer overlaps the bottom of the content; it is seen only while VISIBLE, and
            // startLoadMore lifts the content clear of it.
            footerView.layout(left, bottom - footerView.getMeasuredHeight(), right, bottom);
        }
        // autoRefresh before the first layout could not know the header's height yet.
        if (refreshing && keepRefreshView && !dragging && (animator == null || !animator.isRunning())) {
            setOffset(headerHeight());
        } else {
            setOffset(offset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for the slop and direction tests of every later
                // move in this gesture.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                // Taken even when no child wants it, so the moves of a pull come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing && !loadingMore) {
                    // With the option on, a move of dx = 40, dy = 30 counts as sideways and starts
                    // nothing.
                    boolean sideways = disableWhenAnotherDirectionMove && Math.abs(dx) > Math.abs(dy);
                    // A pull needs the finger more than touchSlop below the down point, with no
                    // room to scroll up in either the content or the load-more target.
                    if (dy > touchSlop && !sideways && !canScrollUp()) {
                        dragging = true;
                        // lastY restarts here, so the distance already moved within the slop does
                        // not make the header jump.
                        lastY = ev.getY();
                        if (animator != null) {
                            animator.cancel();
                        }
                        // Children get a CANCEL copy of this move so they drop the gesture they
                        // began; they then get nothing more until the next DOWN.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy < -touchSlop && !sideways && !canScrollDown()) {
                        startLoadMore();
                    }
                }
                if (dragging) {
                    // The header follows the finger at half speed, up to twice its height.
                    float max = Math.max(headerHeight(), touchSlop) * 2;
                    setOffset(Math.max(0, Math.min(max, offset + (ev.getY() - lastY) / 2)));
                    lastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only an UP at or past the header height (or the slop, if that is larger)
                    // refreshes; a CANCEL or a shorter pull slides back. With a 120 px header, an
                    // offset of 119 springs back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= Math.max(headerHeight(), touchSlop)) {
                        refreshing = true;
                        // With keepRefreshView the header settles at its full height; otherwise it
                        // slides away while the refresh runs.
                        animateOffsetTo(keepRefreshView ? headerHeight() : 0);
                        if (listener != null) {
                            listener.onRefresh(true);
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                    // Children already got a CANCEL, so the end of the drag is not passed on to
                    // them.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        // Also refused during a drag and while disabled; repeated end-of-list scrolls during a
        // load-more do nothing.
        if (disableLoadMore || refreshing || loadingMore || dragging) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            if (!pinContentView && contentView != null) {
                // The footer may have been GONE at the last layout pass, so it is measured here at
                // full width and unbounded height to learn its height.
                footerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // E.g. a 48 px footer lifts the content by 48 px, so the content's end sits just
                // above the footer.
                contentView.setTranslationY(-footerView.getMeasuredHeight());
            }
        }
        if (listener != null) {
            // Both callbacks fire on the same call: onRefresh(false) first, then onLoadMore(true).
            listener.onRefresh(false);
            listener.onLoadMore(true);
        }
    }

    private boolean canScrollUp() {
        // Room above in either view blocks a pull, so a nested target that has been scrolled down
        // keeps the header hidden.
        return (contentView != null && contentView.canScrollVertically(-1))
                || (loadMoreScrollTargetView != null && loadMoreScrollTargetView.canScrollVertically(-1));
    }

    private boolean canScrollDown() {
        View target = loadMoreScrollTargetView != null ? loadMoreScrollTargetView : contentView;
        // With no view to watch this reports true, so the swipe path never starts a load-more.
        return target == null || target.canScrollVertically(1);
    }

    private int headerHeight() {
        // This is the measured height, so it is 0 before the first measure pass.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private void setOffset(float value) {
        offset = value;
        if (headerView != null) {
            headerView.setTranslationY(value);
        }
        // During a load-more the content keeps its footer shift; when pinned, the content stays at
        // 0.
        if (contentView != null && !loadingMore) {
            contentView.setTranslationY(pinContentView ? 0 : value);
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current offset, so after the running one is cancelled the
        // new one continues without a jump; every frame goes through setOffset.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.start();
    }
}
