/*
 * ListView adapter base that holds a list reference and passes each row's item to the subclass's
 * typed getView.
 */
package dorvirix.uitools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：直接使用调用者的列表 (不复制)，改动后调用 notifyDataSetChanged()。
 */
public abstract class HFListViewAdapter<T> extends BaseAdapter {

    /**
     * Must be non-null before the list is shown, since getCount reads its size.
     */
    private List<T> data;

    public HFListViewAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * Replaces the reference only; the list redraws after notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(getItem(position), position, convertView, parent);
    }

    protected abstract View getView(T object, int position, View convertView, ViewGroup parent);
}
