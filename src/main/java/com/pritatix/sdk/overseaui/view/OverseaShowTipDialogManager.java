package com.pritatix.sdk.overseaui.view;

import android.app.Activity;

import com.pritatix.sdk.util.ResUtil;

/**
 * Shows the oversea tip dialogs; their texts are string resources.
 */
public class OverseaShowTipDialogManager {

    private OverseaShowTipDialogManager() {
    }

    private static class OverseaShowTipDialogManagerHolder {
        private static final OverseaShowTipDialogManager INSTANCE = new OverseaShowTipDialogManager();
    }

    public static OverseaShowTipDialogManager getInstanse() {
        return OverseaShowTipDialogManagerHolder.INSTANCE;
    }

    /** Each answers true to keep the dialog open, false to close it. */
    public interface DClickListener {
        boolean left();

        boolean right();
    }

    public interface DAddTextClickListener extends DClickListener {
        boolean onClickContent();
    }

    /** Google Play did not answer a purchase: the content opens help, left finishes, right retries. */
    public OverseaCommonDialog showGpPayNoResponseTipDialog(Activity activity, DAddTextClickListener listener) {
        return show(activity, "lt_gp_pay_no_response_content", "lt_gp_pay_no_response_finish", "lt_gp_pay_no_response_retry", listener);
    }

    /** Purchases are banned for this account: left opens help, right closes. */
    public OverseaCommonDialog showBanRecharge(Activity activity, DClickListener listener) {
        return show(activity, "lt_ban_recharge_content", "lt_ban_recharge_help", "lt_ban_recharge_close", listener);
    }

    private OverseaCommonDialog show(Activity activity, String content, String left, String right, DClickListener listener) {
        OverseaCommonDialog dialog = new OverseaCommonDialog(activity, ResUtil.getString(activity, content),
                ResUtil.getString(activity, left), ResUtil.getString(activity, right), listener);
        dialog.show();
        return dialog;
    }
}
