// Stand-in for ExcelPanel (cn.zhouchaoyuan.excelpanel, not served): a small working replacement, a scrolling grid.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Makes the grid's views: a top header row, a left header column and the cells (majorItems[row][column]). */
public abstract class BaseExcelPanelAdapter<T, L, M> {
    protected final Context mContext;
    private List<T> topItems = new ArrayList<>();
    private List<L> leftItems = new ArrayList<>();
    private List<List<M>> majorItems = new ArrayList<>();
    private ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
        mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();

    /** The left header column, the top header row, and the cells as majorItems[row][column]. */
    public void setAllData(List<L> leftItems, List<T> topItems, List<List<M>> majorItems) {
        this.topItems = topItems;
        this.leftItems = leftItems;
        this.majorItems = majorItems;
        notifyDataSetChanged();
    }

    public T getTopItem(int position) {
        return topItems.get(position);
    }

    public L getLeftItem(int position) {
        return leftItems.get(position);
    }

    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        return majorItems.get(verticalPosition).get(horizontalPosition);
    }

    int getTopCount() {
        return topItems == null ? 0 : topItems.size();
    }

    int getLeftCount() {
        return leftItems == null ? 0 : leftItems.size();
    }

    /**
     * Empty in this stub, so no loading header or footer is ever shown; in the library these add
     * them for loading history and more rows.
     */
    public void enableHeader() {
    }

    public void enableFooter() {
    }

    void attach(ExcelPanel panel) {
        this.panel = panel;
    }

    public void notifyDataSetChanged() {
        if (panel != null) {
            panel.rebuild();
        }
    }
}
