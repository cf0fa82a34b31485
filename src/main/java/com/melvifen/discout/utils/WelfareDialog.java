/*
 * Shows a welfare task dialog for one or two games from a task item. Each game gets an icon, a
 * name and an install button, and a numbered login step follows whose wording depends on day.
 * Tapping install on a game that is not installed records it with GameInstallTracker, starts a
 * download through DownloadUtils and, if that starts, reports it through DiscountApi. The last
 * Dialog shown is kept in a field that the close button dismisses.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.WelfareBean;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.webapp.DownloadUtils;

public class WelfareDialog {

    static WelfareDialog instance;

    public static WelfareDialog getInstance(){
        if(instance==null){
            instance = new WelfareDialog();
        }
        return instance;
    }

    /**
     * Each showWelfareDialog call overwrites this field. The close listener reads it at click
     * time, so it dismisses the most recently shown dialog.
     */
    private Dialog dialog;

    private void installGame(Context context, Game game) {
        // Does nothing if the game is already installed.
        boolean isInstalled = PackageUtils.isPackageInstalled(context,game.packname);
        if(!isInstalled){
            // The install is tracked before the download starts. The server call happens only if
            // startDownload returns true, and its response is ignored.
            GameInstallTracker.getInstance().trackInstall(game.gameid,game.packname);
            if(DownloadUtils.startDownload(context,game.name,game.downurl)){
                DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                    @Override
                    public void onSuccess(com.network.http.model.ApiCall<OKResponse> response) {

                    }
                });
            }
        }
    }

    /**
     * The item must contain at least one game, because index 0 is read unconditionally. A second
     * game is optional.
     */
    public void showWelfareDialog(final Context context, int day, WelfareBean.StepsBean.TaskBean item ) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_welfare_dialog,  null, false);
        TextView tipOne = contentView.findViewById(R.id.tv_tip_1);
        TextView gameNameOne = contentView.findViewById(R.id.game_name);
        TextView gameNameTwo = contentView.findViewById(R.id.game_name_2);
        TextView tipTwo = contentView.findViewById(R.id.tv_tip_2);
        TextView tipThree = contentView.findViewById(R.id.tv_tip_3);
        TextView close = contentView.findViewById(R.id.tv_close);
        TextView installOne = contentView.findViewById(R.id.tv_welfare_install);
        TextView installTwo = contentView.findViewById(R.id.tv_welfare_install_2);
        LinearLayout ll_app_install_2 = contentView.findViewById(R.id.ll_app_install_2);
        SimpleDraweeView gameIconOne = contentView.findViewById(R.id.game_icon);
        SimpleDraweeView gameIconTwo = contentView.findViewById(R.id.game_icon_2);



        tipOne.setText("一、下载"+item.getGames().get(0).name);
        // The icon path is resolved through UrlConfig and parsed into a Uri for the image view.
        gameIconOne.setImageURI(Uri.parse(UrlConfig.resolveUrl(item.getGames().get(0).icon)));
        gameNameOne.setText(item.getGames().get(0).name);

        // With two games, the login step is numbered third. With one game, the second install row
        // is hidden and the login step becomes the second step.
        if(item.getGames().size()>1){
            tipTwo.setText("二、下载"+item.getGames().get(1).name);
            gameIconTwo.setImageURI(Uri.parse(UrlConfig.resolveUrl(item.getGames().get(1).icon)));
            gameNameTwo.setText(item.getGames().get(1).name);
            // A day of 2 selects the seven-day login text, and any other day selects the next-day
            // login text.
            if(day==2){
                tipThree.setText("三、七日登录");
            }else{
                tipThree.setText("三、次日登录");
            }
        } else {
            ll_app_install_2.setVisibility(View.GONE);
            if(day==2){
                tipThree.setText("二、七日登录");
            }else{
                tipThree.setText("二、次日登录");
            }
        }
        close.setOnClickListener(v->{
            dialog.dismiss();
        });
        installTwo.setOnClickListener(v->{
            // This button is reachable only when the second row is visible, which means a second
            // game exists.
            installGame(context,item.getGames().get(1));
        });
        installOne.setOnClickListener(v->{
            installGame(context,item.getGames().get(0));
        });
        // The click listeners read dialog only when tapped, so they see the value assigned here.
        dialog = new Dialog(context, R.style.welfareDialogStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.show();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Sizes the window to 90% of the display in both directions, e.g. 1080x1920 becomes
        // 972x1728. The context must be an Activity for the cast above.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.9);
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);     //设置生效
    }
}
