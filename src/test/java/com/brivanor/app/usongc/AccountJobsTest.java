/*
 * Robolectric tests of the customer's account screens. Each test drives real activities against
 * the stub server through the Screens helpers, then checks both what the screens show and what the
 * server recorded in state. Orders come from a CreateOrder post and are handed to a screen as its
 * id extra. Failures are produced by pointing HttpAddress.ADDRESS at a closed local port. Every
 * read or write of state is taken under synchronized (state), the same lock the waiting callables
 * use.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppClient.month;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.wxapi.WXPayEntryActivity;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/** The customer's address, payment success, orders, profile, head image, bills, contact and logout. */
public class AccountJobsTest extends Screens {

    /** The signed-in customer buys goods now, as the goods page does; answers the new order's id. */
    private static String buyNow(int userId, String goodsId, String num) {
        // Posts the order fields as name/value pairs with the token user-<id>, then parses the
        // reply as JSON and returns its shop_order_id string, which callers pass as
        // ConfirmActivity's id extra.
        String answer = post(HttpAddress.ADDRESS + "CreateOrder", "token", "user-" + userId, "type", "1",
                "goods_id", goodsId, "select_id", "", "num", num);
        return new Gson().fromJson(answer, JsonObject.class).get("shop_order_id").getAsString();
    }

    private static Intent with(Class<?> screen, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once a screen calls finish, which is how these tests know
                // that a save or a pick has completed.
                return activity.isFinishing();
            }
        };
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addressIsAddedWithTheCityPickerThenEditedAndTheConfirmScreenShowsIt() {
        signInUser(51);
        // Customer 51 opens a fresh buy-now order, and waiting for the price 11.9 makes sure the
        // order has loaded before the first tap, which must only raise the no-address toast.
        ConfirmActivity confirm = open(ConfirmActivity.class, with(ConfirmActivity.class, buyNow(51, "2", "1")));
        waitForText(confirm, "11.9");
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.ll_address).performClick();
        NewAddressActivity add = next(confirm, NewAddressActivity.class);
        fill(add, R.id.edt_shouhuoren, "小明");
        fill(add, R.id.edt_mobile, "13700000051");
        fill(add, R.id.edt_remark, "北京路8号");
        add.findViewById(R.id.ll_location).performClick();
        // The picker dialog's view holds its columns as children; the third one is set to value 2,
        // which the assertion below expects to give that location text.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(2)).setValue(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("云南省昆明市盘龙区", ((TextView) add.findViewById(R.id.tv_location)).getText().toString());
        add.findViewById(R.id.tv_confirm).performClick();
        // The add screen has to finish before its result is fed back to confirm with returnResult;
        // confirm then shows the location and street joined into one line.
        waitFor(finishing(add));
        returnResult(confirm, add);
        waitForText(confirm, "云南省昆明市盘龙区北京路8号");

        // Tapping the now-filled address row reopens the same screen as an editor, which loads the
        // saved street and location.
        confirm.findViewById(R.id.rl_address).performClick();
        NewAddressActivity edit = next(confirm, NewAddressActivity.class);
        waitForText(edit, "北京路8号");
        assertEquals("云南省昆明市盘龙区", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        fill(edit, R.id.edt_remark, "北京路9号");
        edit.findViewById(R.id.tv_confirm).performClick();
        waitFor(finishing(edit));
        returnResult(confirm, edit);
        waitForText(confirm, "云南省昆明市盘龙区北京路9号");
        assertTrue(shown(confirm).contains("小明|13700000051|"));
        // Editing changes the existing address instead of adding one, so user 51 still has exactly
        // one location in state.
        synchronized (state) {
            int addresses = 0;
            for (State.Location l : state.locations) if (l.user_id == 51) addresses++;
            assertEquals(1, addresses);
        }
    }

    @Test
    public void paidOrderShowsItsSuccessPageAndOpensItsDetail() {
        signInUser(1);
        // The count taken before the tap lets the new payment be found by index afterwards.
        final int payments = state.payments.size();
        ActivityController<ConfirmActivity> controller = Robolectric.buildActivity(ConfirmActivity.class,
                with(ConfirmActivity.class, buyNow(1, "2", "2"))).setup();
        ConfirmActivity confirm = controller.get();
        waitForText(confirm, "云南省昆明市五华区人民路1号");
        confirm.findViewById(R.id.tv_confirm).performClick();
        confirm.findViewById(R.id.ll_wxpay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    return state.payments.size() > payments;
                }
            }
        });
        // The confirm screen is paused while the payment answer is handled and resumed afterwards,
        // as it would be while another app is in front.
        controller.pause();
        // WeChat Pay tells the shop's server, then hands its answer back to the app, checksummed as the WeChat app does.
        String trade;
        synchronized (state) {
            trade = state.payments.get(payments).trade_no;
        }
        // The notify call marks the trade paid on the server; a total_fee of 2380 in cents is the
        // 23.80 shown later, two units at 11.90 each.
        post(HttpAddress.METHOD_WX_PAY.replace("js_api_call", "notify"), "out_trade_no", trade, "result_code", "SUCCESS", "total_fee", "2380");
        // An ERR_OK PayResp is written into a Bundle, which then becomes the extras of the
        // WXPayEntryActivity intent.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        // WeChat's answer as the WeChat app sends it; the SDK accepts it only with the checksum that its
        // own (obfuscated) function makes from the sender's package.
        open(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm")));
        controller.resume();

        // Once resumed, confirm starts the success page, which shows the paid amount with the
        // customer's phone number and address.
        PaySuccessActivity success = next(confirm, PaySuccessActivity.class);
        waitForText(success, "实付款:23.80");
        assertTrue(shown(success).contains("手机号:13900000001|收货地址:云南省昆明市五华区人民路1号|"));

        tap(success, "查看订单");
        OrderDetailActivity detail = next(success, OrderDetailActivity.class);
        waitForText(detail, "发货中");
        // The newest shop order is the one just bought; after the notify its status is 1, which
        // the detail screen shows as 发货中.
        synchronized (state) {
            assertTrue(shown(detail).contains(state.shop_orders.get(state.shop_orders.size() - 1).order_number));
            assertEquals(1, state.shop_orders.get(state.shop_orders.size() - 1).status);
        }
    }

    @Test
    public void successPageWhoseOrderCannotBeReadTakesItsSpinnerAway() {
        signInUser(1);
        // Pointing the app at a closed local port makes its requests fail, so the loading dialog
        // must be dismissed once the network-error toast appears.
        HttpAddress.ADDRESS = "http://127.0.0.1:1/";
        PaySuccessActivity success = open(PaySuccessActivity.class, with(PaySuccessActivity.class, "1"));
        waitForToast(success.getString(R.string.qingjianchawangluo));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ordersShowTheirStatusReceiptCompletesAShippedOneAndTheDetailShowsLinesAndTotals() {
        signInUser(1);
        final MyOrderActivity orders = open(MyOrderActivity.class);
        waitForText(orders, "待收货");
        // The regex fixes both the row order, with the newest order number first, and the status
        // text shown after each number.
        assertTrue(shown(orders).matches(".*S20240003\\|交易完成\\|.*S20240002\\|待收货\\|.*S20240001\\|发货中\\|.*"));
        tap(orders, "确认收货");
        // Waiting for 待收货 to vanish shows that the list reloaded after the receipt; state then
        // holds status 3 for the second seeded order.
        waitForTextGone(orders, "待收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(orders).contains("S20240002|交易完成|"));
        synchronized (state) {
            assertEquals(3, state.shop_orders.get(1).status);
        }

        // Setting the first order to status 2 on the server makes its detail screen show the
        // receipt button, so receipt is also tested from the detail.
        synchronized (state) {
            state.shop_orders.get(0).status = 2;
        }
        press(orders, "订单号:S20240001");
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitForText(detail, "待收货");
        assertTrue(shown(detail).contains("便民超市|13900000001|云南省昆明市五华区人民路1号|订单号：|S20240001|"));
        // The totals follow from the lines: 2 × 11.90 + 1 × 10.50 = 34.30 over 3 items.
        assertTrue(shown(detail).contains("纯净水18.9L||11.90|×|2|东北大米10kg|规格 10kg|10.50|×|1|共3件商品  合计|34.30|"));
        tap(detail, "确认收货");
        waitForText(detail, "交易完成");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        synchronized (state) {
            assertEquals(3, state.shop_orders.get(0).status);
        }
    }

    @Test
    public void profileShowsHeadNameAddressPointsAndStock() {
        signInUser(1);
        MineActivity mine = open(MineActivity.class);
        waitForText(mine, "便民超市");
        assertTrue(shown(mine).contains("便民超市|云南省昆明市五华区人民路1号|500|我的积分|10|库存|我的订单|待收货|我的账单|未支付|"));
        // Tapping the head starts the head screen with the current head URL as its head extra.
        mine.findViewById(R.id.img_head).performClick();
        assertEquals(StubServer.url("/img/head.png"), shadowOf(mine).getNextStartedActivity().getStringExtra("head"));
    }

    @Test
    public void pickedHeadIsCompressedUploadedServedAndShownOnTheProfile() throws Exception {
        signInUser(1);
        // A 400×400 red PNG is written under DCIM on external storage for the photo picker to
        // list, and the storage permission is granted.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/red.png");
        picture.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        XiugaiHeadActivity change = open(XiugaiHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiugaiHeadActivity.class).putExtra("head", StubServer.url("/img/head.png")));
        String address = HttpAddress.ADDRESS;
        // The first pick runs while requests fail, checking the error toast and the closed
        // progress dialog; the second runs with the address restored and must upload.
        HttpAddress.ADDRESS = "http://127.0.0.1:1/";
        pickFirstPicture(change);
        waitForToast("网络异常，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        HttpAddress.ADDRESS = address;
        pickFirstPicture(change);
        waitFor(finishing(change));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String head;
        synchronized (state) {
            head = state.userById(1).head;
            // The upload is looked up by the path of the new head URL; its first two bytes, 0xFF
            // 0xD8, are the JPEG start marker, so the PNG was re-encoded as JPEG before it was
            // sent.
            byte[] stored = state.uploads.get(new URL(head).getPath());
            assertEquals(0xFFD8, (stored[0] & 0xFF) << 8 | stored[1] & 0xFF);
        }
        // The served file and the profile image must both still be red at the centre after
        // compression.
        assertTrue(isRed(BitmapFactory.decodeStream(new URL(head).openStream())));

        MineActivity mine = open(MineActivity.class);
        final ImageView shownHead = (ImageView) mine.findViewById(R.id.img_head);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownHead.getDrawable() != null;
            }
        });
        Drawable drawn = shownHead.getDrawable();
        // The drawable is rendered into a bitmap of its intrinsic size so that any drawable type
        // can be checked pixel by pixel.
        Bitmap seen = Bitmap.createBitmap(drawn.getIntrinsicWidth(), drawn.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawn.setBounds(0, 0, seen.getWidth(), seen.getHeight());
        drawn.draw(new Canvas(seen));
        assertTrue(isRed(seen));
    }

    private static void pickFirstPicture(XiugaiHeadActivity change) {
        tap(change, "更换头像");
        PhotoPickerActivity picker = next(change, PhotoPickerActivity.class);
        // The grid is reached by position, as the second child of the first child of the content
        // view, so a change to the picker's layout breaks this lookup.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        returnResult(change, picker);
    }

    private static boolean isRed(Bitmap image) {
        // Only the centre pixel is checked, with loose bounds (red above 200, green and blue below
        // 60) that leave room for JPEG colour drift.
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
    }

    @Test
    public void billsShowTheirMonthsAMonthItsRowsAndCashIsAskedFor() {
        signInUser(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YueZhangdanListActivity bills = open(YueZhangdanListActivity.class);
        waitForText(bills, "已支付");
        // Four months are listed under the title, with the statuses unpaid, unpaid, cash requested
        // and paid in that order.
        assertTrue(shown(bills).matches("月账单\\|\\d{4}年\\d\\d月\\|未支付\\|\\d{4}年\\d\\d月\\|未支付\\|\\d{4}年\\d\\d月\\|申请现金支付\\|\\d{4}年\\d\\d月\\|已支付\\|"));
        String label = month(1, "yyyy年MM月");
        tapRow(bills, label);
        ZhangdanActivity month = next(bills, ZhangdanActivity.class);
        // The month's 180.00 is the sum of the rows 75.00, 60.00 and 45.00.
        waitForText(month, "180.00元");
        assertTrue(shown(month).matches(label + "\\|.*\\|75.00\\|.*\\|60.00\\|.*\\|45.00\\|.*"));

        month.findViewById(R.id.tv_pay).performClick();
        final PayActivity pay = next(month, PayActivity.class);
        // Choosing cash and answering yes sets is_cash to 1 on the bill, while its status stays 0
        // until the courier records the cash.
        pay.findViewById(R.id.ll_xianjin).performClick();
        tap(pay, "是");
        waitForText(pay, "申请成功");
        synchronized (state) {
            assertEquals(1, state.bill(1, month.getIntent().getStringExtra("id")).is_cash);
            assertEquals(0, state.bill(1, month.getIntent().getStringExtra("id")).status);
        }
    }

    @Test
    public void cashRequestThatCannotBeSentUncoversThePayScreen() {
        signInUser(1);
        PayActivity pay = open(PayActivity.class, with(PayActivity.class, "1"));
        pay.findViewById(R.id.ll_xianjin).performClick();
        HttpAddress.ADDRESS = "http://127.0.0.1:1/";
        tap(pay, "是");
        waitForToast(pay.getString(R.string.qingjianchawangluo));
        // With the request failing, the mask laid over the pay screen must be hidden again.
        assertEquals(View.GONE, pay.findViewById(R.id.view_mask).getVisibility());
    }

    /**
     * Opens the popup for one row and checks its text, then taps the phone line, which must start
     * an ACTION_DIAL intent with a tel: URI of the number.
     */
    private static void dials(Activity contact, int row, String shows, String number) {
        contact.findViewById(row).performClick();
        assertTrue(shown(contact).contains(shows));
        contact.findViewById(R.id.tv_pop_phone).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void contactShowsTheCourierServiceAndComplaintNumbersAndDialsThem() {
        signInUser(1);
        final LianXiActivity contact = open(LianXiActivity.class);
        // The click is repeated inside the wait because the popup shows only what had loaded by
        // the time of the click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                contact.findViewById(R.id.ll_lxps).performClick();
                return shown(contact).contains("13800000001");
            }
        });
        dials(contact, R.id.ll_lxps, "姓名：张师傅|车辆号：云A12345|手机：13800000001|", "13800000001");
        dials(contact, R.id.ll_lxyw, "业务员：13800000009 客服小王|", "13800000009");
        dials(contact, R.id.ll_tsdh, "投诉电话：4000000001|", "4000000001");
    }

    @Test
    public void contactPopupOpensWhenTheNumbersFailedToLoad() {
        signInUser(1);
        HttpAddress.ADDRESS = "http://127.0.0.1:1/";
        LianXiActivity contact = open(LianXiActivity.class);
        waitForToast("网络异常，请检查网络");
        // Even with nothing loaded, the popup still opens and shows its title.
        contact.findViewById(R.id.ll_lxyw).performClick();
        assertTrue(shown(contact).contains("联系业务员|"));
    }

    @Test
    public void logoutClearsThePushIdAndTheSavedLoginAndOpensLogin() {
        signInUser(1);
        // A known push id is planted so that the logout's clearing of it can be seen.
        synchronized (state) {
            state.userById(1).push_id = "push-1";
        }
        MineActivity mine = open(MineActivity.class);
        waitForText(mine, "便民超市");
        press(mine, "退出登录");
        tap(mine, "确定");
        next(mine, LoginActivity.class);
        // The saved login lives in the user shared preferences, which must be empty at once; the
        // push id is cleared on the server later, so that is waited for.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    return state.userById(1).push_id.isEmpty();
                }
            }
        });
    }
}
