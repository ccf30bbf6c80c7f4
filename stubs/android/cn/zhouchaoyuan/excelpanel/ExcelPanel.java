// Stand-in for ExcelPanel (cn.zhouchaoyuan.excelpanel, not served): a small working replacement, a scrolling grid.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ExcelPanel extends ScrollView {
    private final LinearLayout grid;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadHistory();
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(grid);
        addView(horizontal);
    }

    /** The whole grid is shown at once, so there is never more to load. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    /**
     * Unlike the library, which scrolls recycled RecyclerView cells, this stub creates and binds
     * every header and cell on each rebuild, always with view type 0.
     */
    void rebuild() {
        grid.removeAllViews();
        LinearLayout top = row();
        // The blank corner takes the left column's width, so each header stands above its column.
        View corner = adapter.onCreateTopLeftView();
        top.addView(corner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int c = 0; c < adapter.getTopCount(); c++) {
            RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(top, 0);
            adapter.onBindTopViewHolder(holder, c);
            top.addView(holder.itemView);
        }
        for (int r = 0; r < adapter.getLeftCount(); r++) {
            LinearLayout line = row();
            RecyclerView.ViewHolder left = adapter.onCreateLeftViewHolder(line, 0);
            adapter.onBindLeftViewHolder(left, r);
            line.addView(left.itemView);
            corner.getLayoutParams().width = left.itemView.getLayoutParams().width;
            for (int c = 0; c < adapter.getTopCount(); c++) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(line, 0);
                adapter.onBindCellViewHolder(cell, r, c);
                line.addView(cell.itemView);
            }
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        grid.addView(row);
        return row;
    }
}
