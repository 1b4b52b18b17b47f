package framework.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.teacher.R;

/**
 * Holds a scrolling view (the refreshable view) between a header and a footer. When the view is
 * at its start, pulling it down far enough and letting go shows the header's spinner and calls
 * onRefresh; at its end, pulling it up calls onLoadMore in the same way. The spinner stays until
 * onRefreshComplete. The mode says which of the two pulls are allowed; showRefresh starts a
 * refresh from code as a pull from the start would.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** Called when the view was pulled from its start (refresh from the first page). */
        void onRefresh(PullToRefreshBase<V> refreshView);

        /** Called when the view was pulled from its end (load the next page). */
        void onLoadMore(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING_START = 1;
    private static final int STATE_PULLING_END = 2;
    private static final int STATE_REFRESHING_START = 3;
    private static final int STATE_REFRESHING_END = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private int state = STATE_RESET;
    private int touchSlop;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the scrolling view this layout holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Shows the header's spinner and then calls onRefresh, as a pull from the start would.
     */
    public void showRefresh() {
        state = STATE_REFRESHING_START;
        footerLayout.setPullHeight(0);
        headerLayout.showRefreshing();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING_START && onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    /**
     * Ends a refresh or a load: the header and the footer close.
     */
    public void onRefreshComplete() {
        state = STATE_RESET;
        headerLayout.setPullHeight(0);
        footerLayout.setPullHeight(0);
    }

    private boolean isRefreshing() {
        return state == STATE_REFRESHING_START || state == STATE_REFRESHING_END;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                state = STATE_RESET;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_RESET) {
                    float dx = event.getX() - initialX;
                    float dy = event.getY() - initialY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                            state = STATE_PULLING_START;
                        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            state = STATE_PULLING_END;
                        }
                        if (state != STATE_RESET) {
                            pullTo(dy);
                        }
                    }
                }
                return state == STATE_PULLING_START || state == STATE_PULLING_END;
            default:
                return state == STATE_PULLING_START || state == STATE_PULLING_END;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                initialX = event.getX();
                initialY = event.getY();
                state = STATE_RESET;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_RESET) {
                    float dy = event.getY() - initialY;
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                            state = STATE_PULLING_START;
                        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            state = STATE_PULLING_END;
                        }
                    }
                }
                if (state == STATE_PULLING_START || state == STATE_PULLING_END) {
                    pullTo(event.getY() - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == STATE_PULLING_START) {
                    if (release && headerLayout.isPulledFarEnough()) {
                        startRefreshing(true);
                    } else {
                        onRefreshComplete();
                    }
                } else if (state == STATE_PULLING_END) {
                    if (release && footerLayout.isPulledFarEnough()) {
                        startRefreshing(false);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Opens the header or the footer by the pulled distance, damped. */
    private void pullTo(float dy) {
        int distance = Math.round(dy / FRICTION);
        if (state == STATE_PULLING_START) {
            headerLayout.setPullHeight(Math.max(0, distance));
        } else if (state == STATE_PULLING_END) {
            footerLayout.setPullHeight(Math.max(0, -distance));
        }
    }

    private void startRefreshing(boolean fromStart) {
        if (fromStart) {
            state = STATE_REFRESHING_START;
            headerLayout.showRefreshing();
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else {
            state = STATE_REFRESHING_END;
            footerLayout.showRefreshing();
            if (onRefreshListener != null) {
                onRefreshListener.onLoadMore(this);
            }
        }
    }

    /**
     * The header or the footer: a spinner and a line of text at the edge next to the refreshable
     * view, opened as far as it is pulled.
     */
    private static class LoadingLayout extends FrameLayout {
        private final boolean isHeader;
        private final int contentHeight;
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            float density = getResources().getDisplayMetrics().density;
            contentHeight = (int) (56 * density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            int size = (int) (20 * density);
            content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.views_ptr_text));
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tlp.leftMargin = (int) (8 * density);
            content.addView(textView, tlp);
            // The header's content hangs at its bottom, the footer's at its top, next to the list.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight,
                    isHeader ? Gravity.BOTTOM : Gravity.TOP));
        }

        boolean isPulledFarEnough() {
            return getLayoutParams().height >= contentHeight;
        }

        void setPullHeight(int height) {
            progressBar.setVisibility(GONE);
            if (isHeader) {
                textView.setText(height >= contentHeight ? R.string.views_ptr_release_start : R.string.views_ptr_pull_start);
            } else {
                textView.setText(height >= contentHeight ? R.string.views_ptr_release_end : R.string.views_ptr_pull_end);
            }
            setHeight(height);
        }

        void showRefreshing() {
            progressBar.setVisibility(VISIBLE);
            textView.setText(isHeader ? R.string.views_ptr_refreshing_start : R.string.views_ptr_refreshing_end);
            setHeight(contentHeight);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
