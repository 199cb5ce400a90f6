/*
 * A ListView that starts with no divider, plus chainable setters that hand its size and top to
 * Frame and return the list.
 */
package dorvirix.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 列表；行自己画分割线，所以不要默认分割线。
 */
public class HFListView extends ListView {

    public HFListView(Context context) {
        super(context);
        setDivider(null);
    }

    public HFListView hfSetSize(int width, int height) {
        Frame.size(this, width, height);
        return this;
    }

    public HFListView hfSetY(int y) {
        Frame.y(this, y);
        return this;
    }
}
