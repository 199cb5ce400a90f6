/*
 * Checks the absolute layout of the HF views under Robolectric, inside a 1000 by 600 HFViewGroup
 * built fresh before each test and never attached to a window. An int argument places or sizes a
 * view in pixels, and a float or double places or sizes it as a fraction of the direct parent.
 * Each call sets the frame at once, so the frame can be read back straight away. Text views and
 * buttons size themselves to their text, later layout passes leave frames as they were set, and
 * the list adapter reads the caller's own list.
 */
package dorvirix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.UITools;

/** The absolute layout rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HFLayoutTest {

    private HFActivity activity;
    private HFViewGroup parent;

    @Before
    public void setUp() {
        // screenWidth is static, so it is reset before the activity is built and no value from an
        // earlier test carries over.
        UITools.screenWidth = 0;
        activity = Robolectric.buildActivity(HFActivity.class).setup().get();
        parent = new HFViewGroup(activity).hfSetSize(1000, 600);
    }

    /**
     * Gives left,top,right,bottom in one string, so one assertion checks the whole frame.
     */
    private static String frame(View v) {
        return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
    }

    @Test
    public void intPlacesInPixelsAndDoublePlacesByFractionOfTheParent() {
        // Every frame is read on the next statement, with the parent not attached to any window.
        HFView v = parent.hfAddView(new HFView(activity)).hfSetSize(100, 40);
        assertEquals("0,0,100,40", frame(v));
        assertEquals("30,0,130,40", frame(v.hfSetX(30)));
        assertEquals("800,0,900,40", frame(v.hfSetRight(900)));
        assertEquals("650,0,750,40", frame(v.hfSetCenterX(700)));
        // 0.25f of the 1000 wide parent centers the view at 250, so the 100 wide view spans 200 to
        // 300: a float counts as a fraction just as a double does.
        assertEquals("200,0,300,40", frame(v.hfSetCenterX(0.25f)));
        assertEquals("200,560,300,600", frame(v.hfSetBottom(1.0)));
        assertEquals("200,260,300,300", frame(v.hfSetBottom(300)));
        assertEquals("200,280,300,320", frame(v.hfSetCenterY(0.5)));
        assertEquals("200,10,300,50", frame(v.hfSetY(10)));
        // A size call keeps the left and top, so half of 1000 by 600 makes 500 by 300 from 200,10.
        assertEquals("200,10,700,310", frame(v.hfSetSize(0.5, 0.5)));
        assertEquals("200,10,300,30", frame(v.hfSetWidth(0.1).hfSetHeight(20)));

        HFViewGroup box = parent.hfAddView(new HFViewGroup(activity)).hfSetSize(200, 100).hfSetCenter(0.5, 0.5);
        assertEquals("400,250,600,350", frame(box));
        assertEquals("800,250,1000,350", frame(box.hfSetRight(1.0)));
        // A fraction is of the direct parent, worked out at call time.
        HFButton button = box.hfAddView(HFButton.hfCreate(activity, "ok", 12, 0, 1, null)).hfSetSize(20, 10);
        // Inside the 200 by 100 box, 0.5 centers the button at 100, so the 20 wide button spans 90
        // to 110.
        assertEquals("90,0,110,10", frame(button.hfSetCenterX(0.5)));
        assertEquals("100,90,200,100", frame(button.hfSetWidth(0.5).hfSetRight(1.0).hfSetBottom(1.0)));
        HFTextView text = parent.hfAddView(HFTextView.hfCreate(activity, "x", 12, 0));
        assertEquals(1, text.hfSetX(1).getLeft());
        // The overload decides, not the value: int 1 is one pixel, while double 1.0 is the
        // parent's full 1000.
        assertEquals(1000, text.hfSetX(1.0).getLeft());
        HFImageButton image = parent.hfAddView(HFImageButton.hfCreate(activity, android.R.drawable.ic_menu_add, 2, null));
        // 0.6 of the parent's 600 height gives 360.
        assertEquals(360, image.hfSetHeight(0.6f).getHeight());
    }

    @Test
    public void textViewsAndButtonsSizeThemselvesToTheirText() {
        HFTextView text = parent.hfAddView(HFTextView.hfCreate(activity, "ab", 15, 0xff333333)).hfSetX(100).hfSetY(50);
        int shortWidth = text.getWidth();
        assertTrue(shortWidth > 0 && text.getHeight() > 0);
        // No default button padding, minimum size or capitals: the same text gives the same size.
        HFButton button = HFButton.hfCreate(activity, "ab", 15, 0xff333333, 1, null);
        assertEquals(shortWidth + "x" + text.getHeight(), button.getWidth() + "x" + button.getHeight());

        text.hfSetText("abcdefgh");
        assertTrue(text.getWidth() > shortWidth);
        assertEquals(100, text.getLeft());
        assertEquals(50, text.getTop());

        int centerX = text.getLeft() + text.getWidth() / 2, centerY = text.hfGetCenterY();
        text.hfSetTextKeepCenter("ab");
        assertEquals(shortWidth, text.getWidth());
        // Halving the widths in integers can move the computed center by one pixel, hence the
        // delta of 1.
        assertEquals(centerX, text.getLeft() + text.getWidth() / 2, 1);
        assertEquals(centerY, text.hfGetCenterY());

        int right = text.getRight();
        text.hfSetTextKeepRight("abcdefghijkl");
        assertEquals(right, text.getRight());
        assertTrue(text.getWidth() > shortWidth);

        // Not single line: the text wraps within maxWidth and the frame grows downwards.
        HFTextView wrapped = HFTextView.hfCreate(activity, null, 15, 0xff333333, false);
        int lineHeight = wrapped.getHeight();
        wrapped.setMaxWidth(200);
        wrapped.hfSetText("a long line of text that cannot fit in two hundred pixels");
        assertTrue(wrapped.getWidth() <= 200);
        assertTrue(wrapped.getHeight() >= 2 * lineHeight);
        // Null text gives an empty frame, 0 wide.
        assertEquals(0, wrapped.hfSetText(null).getWidth());
    }

    @Test
    public void layoutPassesKeepTheFrames() {
        HFViewGroup content = activity.contentView;
        // The content view fills the screen, which is 1080 wide here, as the centered button's 390
        // to 690 and the list rows below show.
        assertEquals(UITools.screenWidth + "x" + UITools.screenHeight, content.getWidth() + "x" + content.getHeight());
        HFButton button = content.hfAddView(HFButton.hfCreate(activity, "ok", 14, 0, 1, null))
                .hfSetSize(300, 90).hfSetCenterX(0.5).hfSetY(200);
        HFViewGroup group = content.hfAddView(new HFViewGroup(activity)).hfSetSize(400, 100).hfSetY(600);
        HFView child = group.hfAddView(new HFView(activity)).hfSetSize(50, 50).hfSetCenterX(0.5).hfSetCenterY(0.5);
        // Plain setText leaves the frame alone, unlike hfSetText, and the layout pass run by
        // idling the main looper keeps all three frames as they were set.
        button.setText("a much longer label than fits");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("390,200,690,290", frame(button));
        assertEquals("0,600,400,700", frame(group));
        // The child is centered in its 400 by 100 group, not in the screen: 200 minus 25 and 50
        // minus 25.
        assertEquals("175,25,225,75", frame(child));
    }

    @Test
    public void listAdapterKeepsTheCallersListAndRowsKeepTheirFrames() {
        final List<String> items = new ArrayList<>();
        items.add("a");
        HFListViewAdapter<String> adapter = new HFListViewAdapter<String>(items) {
            @Override
            protected View getView(String object, int position, View convertView, ViewGroup parent) {
                // The row sizes itself while the list asks for it.
                HFViewGroup row = new HFViewGroup(activity).hfSetSize(UITools.screenWidth, 100);
                return object.equals("a") ? row : row.hfSetHeight(150);
            }
        };
        HFListView list = activity.contentView.hfAddView(new HFListView(activity)).hfSetSize(UITools.screenWidth, 1000).hfSetY(300);
        list.setAdapter(adapter);
        // This item is added after setAdapter and still shows, because the adapter reads this same
        // list.
        items.add("b");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("0,0,1080,100", frame(list.getChildAt(0)));
        // Rows stack by their own heights: a is 100 tall, then b is 150 tall from 100 to 250.
        assertEquals("0,100,1080,250", frame(list.getChildAt(1)));
    }
}
