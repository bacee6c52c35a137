/*
 * Wraps one loaded draw-video ad behind the UnionDrawVideoAd interface. The ad comes from one of
 * four sources, chosen by the constructor used and kept as the tag "tt", "ks", "adx" or "gdt".
 * setInteractionListener does the rendering: it builds or requests the ad view, wires the source's
 * callbacks to the helper listener classes in this package and reports onRenderSuccess, and
 * getDrawView and render() depend on what it built. The helpers read and write this object's
 * package-private fields: listeners, view holders, adInfo, playStartTime and remainingTime. The
 * countdown timer is static, so all instances and helpers share one running countdown.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Static, so one countdown exists across all instances. Each start or resume handler cancels
     * the current one before replacing it, and release() on any instance cancels it.
     */
    static CountDownTimer countDownTimer;
    /**
     * Holder for the tt template layout used in scenes 1, 2 and 3. TtFeedCountdownTimer,
     * DownloadDialogListener and TtNativeVideoInteractionListener read it.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    DrawAdInfo adInfo;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Set only by the constructors. getSource() returns it, and the per-source branches below
     * compare against it with equalsIgnoreCase.
     */
    private String source;
    /**
     * Entrance animation of the detail block in the self-rendered tt layout. render() replaces it
     * each time and release() cancels it.
     */
    private Animator animator;
    /**
     * View built by setInteractionListener for the tt feed and gdt cases. It is null until then
     * and after release().
     */
    private View drawView;
    /**
     * Creation time in epoch milliseconds, the base for isValid() and getCacheTime().
     */
    private long createTime = 0;
    /**
     * Holder for the self-rendered tt layout, used when scene is not 1, 2 or 3. render() and the
     * animation helpers dereference it.
     */
    DrawVideoAdViewHolder viewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * The ks countdown timers write the seconds left into this holder's ad_video_time.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    CustomItemClickListener customItemClickListener;
    InteractionListener interactionListener;
    VideoListener videoListener;
    /**
     * Layout mode number. The ks and gdt constructors take it as an argument and the tt feed
     * constructor reads it from the slot; the adx and express constructors leave the default 0.
     */
    int scene;

    /**
     * Epoch ms when playback last started or resumed, and 0 after a pause. Pause handlers report
     * now minus this value as the played span.
     */
    long playStartTime = 0;
    /**
     * Milliseconds the scene 1 countdown still has to run. It is set to adInfo.videoDuration on
     * start and cut by 1000 on each tick, so a resume can build a new timer from what is left; for
     * example, 15000 becomes 10000 after five ticks.
     */
    long remainingTime;
    UnionAdSlot adSlot;

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. For example, 28 dp at density
     * 2.625 gives 73.5 + 0.5 = 74.0, so 74 px.
     */
    private static int dipToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + .5f);
    }

    /**
     * Also copies the slot's scene, which decides between the self-rendered and template layouts
     * in setInteractionListener and render(). adSlot must be non-null here.
     */
    public DrawVideoAdImpl(TTDrawFeedAd drawFeedAd, DrawAdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttDrawFeedAd = drawFeedAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Template ad: its view comes from the ad's own render() call in setInteractionListener, so no
     * layout of this package is inflated for it.
     */
    public DrawVideoAdImpl(TTNativeExpressAd expressAd, DrawAdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = expressAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(KsDrawAd ksDrawAd, DrawAdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(LiquidDrawVideoAd liquidDrawVideoAd, DrawAdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.adxDrawAd = liquidDrawVideoAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(NativeUnifiedADData nativeUnifiedADData, DrawAdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAdData = nativeUnifiedADData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public DrawAdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(DrawAdInfo drawAdInfo) {
        this.adInfo = drawAdInfo;
    }

    /**
     * Inflates the gdt layout and fills it according to scene. It then binds click and creative
     * views, binds a media view for pattern type 2, and attaches the event listener. It returns
     * null only for a null ad. The layout setup runs in a try block, so an exception there is
     * logged and the method carries on with whatever was filled in.
     */
    private View buildGdtView(NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData == null) {
            return null;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        View eView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(eView);
        try {
            // Scene 3 starts with the info container hidden; onADExposed later slides it in after
            // a delay.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the time label only when a positive duration is known, because the
            // countdown started in onVideoStart writes into it. Other scenes show the title as the
            // description instead.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(nativeUnifiedADData.getTitle());
            }
            // clickableViews go to bindAdToView as click targets and creativeViews as creative
            // targets.
            final List<View> clickableViews = new ArrayList<>();
            final List<View> creativeViews = new ArrayList<>();
            // Scene 0 uses the detail card instead of the info container, filling in app name,
            // title, action text and icon.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                // The app name comes from the ad's app info when present. Otherwise it comes from
                // adInfo.appName when adInfo exists, and stays empty if neither applies.
                String appName = nativeUnifiedADData.getAppMiitInfo() != null ? nativeUnifiedADData.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(nativeUnifiedADData.getTitle());

                // Download wording for app ads, landing wording otherwise. onADStatusChanged later
                // rewrites this text from the app status.
                gdtViewHolder.tv_video_ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(nativeUnifiedADData.getIconUrl()).into(gdtViewHolder.iv_app_icon);

                // Closing only hides the card; nothing here shows it again.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });

            } else {
                gdtViewHolder.ad_title.setText(nativeUnifiedADData.getTitle());
                gdtViewHolder.ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // adInfo must be non-null on this path, since the icon URL is stored on it and it
                // is also passed to the download dialog below.
                adInfo.iconUrl = nativeUnifiedADData.getIconUrl();
                // Non-app ads register the title as a creative view. App ads instead route title
                // taps through a confirm dialog, which leaves layoutAction as the only click
                // target.
                if (!nativeUnifiedADData.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击下载弹窗
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Clicking the registered action view lets the ad handle the
                                    // download as a normal ad click.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // 监听点击
                            if (customItemClickListener != null) {
                                // Fires before the activity check, so the tap is reported even
                                // when the dialog is not shown.
                                customItemClickListener.onTitleClick(nativeUnifiedADData.getAdPatternType());
                            }
                            // 显示
                            if (UnionActivityUtils.getInstance().getCurrentActivity() == null || UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() || UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                return;
                            }
                            dialog.show();
                        }
                    });
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }

            // 绑定广告视图
            nativeUnifiedADData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);
        } catch (Exception e) {
            // Failures while filling or binding the layout are only logged; the media and event
            // listeners below are still attached.
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // 视频广告
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            // Sound on in the feed, muted on the detail page, no progress bar. The autoplay policy
            // value 1 is passed through as is.
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            VideoOption option = builder.build();
            nativeUnifiedADData.bindMediaView(gdtViewHolder.video_layout, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Marks the play start for the pause report. In scene 1 with a positive
                    // duration it also starts the countdown from the full length, replacing any
                    // timer held in the shared static field.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // For example, videoDuration 15000 gives a 15000 ms timer ticking each
                        // second, and a tick with 9400 ms left shows 9400 / 1000 = "9s".
                        remainingTime = adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Counts this instance's remaining time down one second per
                                    // tick, so onVideoResume can continue from it.
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the length of this play span, then clears the start mark. For
                    // example, a start at 10000 and a pause at 16500 report 6500 ms.
                    DrawAdInfo.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but kept; onVideoResume replaces it with a new one
                    // built from remainingTime.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Only the scene 1 start path sets remainingTime, so in other scenes it stays
                    // 0 and no timer is created on resume.
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    DrawAdInfo.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // Shows 0s once playback completes, whatever the countdown last displayed.
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Reported under code 60009 with the error as "code:message". adInfo must be
                    // non-null here.
                    DrawAdInfo.reportError(adInfo.requestId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }


        // The event listener is attached for every pattern type, not just video.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                RelativeLayout adInfoContainer = null;
                if (interactionListener != null) {
                    // Exposure notifies the caller, reports show and exposure, and asks the
                    // prefetcher to preload the next draw ad for the same slot.
                    interactionListener.onAdShow(null, 0);
                }
                DrawAdInfo.reportShow(adInfo);
                DrawAdInfo.reportExposure(adInfo);
                AdPrefetcher.getInstance().preloadDrawAdWf(adSlot);
                if (gdtViewHolder != null) {
                    adInfoContainer = gdtViewHolder.adInfoContainer;
                }
                if (adInfoContainer != null) {
                    try {
                        // In scene 3 the hidden info container is handed to SlideInRunnable 3000
                        // ms after exposure; that runnable adds its own 500 ms wait before a 400
                        // ms slide.
                        if (scene == 3) {
                            adInfoContainer.postDelayed(new SlideInRunnable(DrawVideoAdImpl.this, adInfoContainer), 3000);
                        }
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                DrawAdInfo.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads only reset ad_action; the detail card button text set in scene 0
                    // is left as it is.
                    if (!nativeUnifiedADData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    // 按下载应用的状态更新按钮文字
                    int appStatus = nativeUnifiedADData.getAppStatus();
                    // Maps the app status number to the text on both buttons. Status 4 shows live
                    // progress, so progress 42 gives "下载42%", and any status not listed falls back
                    // to the landing wording.
                    if (appStatus == 0 || appStatus == 32) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                    } else if (appStatus == 1) {
                        gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                    } else if (appStatus == 4) {
                        gdtViewHolder.ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                        gdtViewHolder.tv_video_ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                    } else if (appStatus == 8) {
                        gdtViewHolder.ad_action.setText("安装");
                        gdtViewHolder.tv_video_ad_action.setText("安装");
                    } else if (appStatus == 16) {
                        gdtViewHolder.ad_action.setText("下载失败，重新下载");
                        gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                    } else {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {
                }
            }
        });

        return eView;
    }

    /**
     * Reads the source recorded in adInfo rather than the constructor tag that getSource()
     * returns. Returns null without adInfo.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * For tt feed and gdt this returns the view built by setInteractionListener, so it is null
     * before that call. The adx, express and ks views are requested from the ad object on each
     * call, the ks one with the current activity.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        } else {
            return null;
        }
    }

    /**
     * Renders the ad and wires its callbacks. Once a listener is stored, later calls return at
     * once, so rendering is not repeated. tt feed, gdt and ks report onRenderSuccess before
     * returning. Express reports later through TtExpressInteractionListener, and adx forwards only
     * its own render success.
     */
    @Override
    public void setInteractionListener(InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // From adx, only render success reaches the caller; the fail, show and click callbacks
            // are left empty here.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClicked(View view, int type) {
                }
            });
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes other than 1, 2 and 3, including 0, use the self-rendered layout with a head
            // icon, detail card and progress bar. Scenes 1 to 3 use the template layout with the
            // info container.
            if (scene != 1 && scene != 2 && scene != 3) {
                TTDrawFeedAd ttAd = ttDrawFeedAd;
                Context context = AdUnionTool.getAdTool().getContext();
                ttAd.setCanInterruptVideoPlay(true);

                View eView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);

                //bind data
                viewHolder = new DrawVideoAdViewHolder(eView);

                viewHolder.video_layout.setVisibility(View.VISIBLE);
                // View視圖
                final View adView = ttAd.getAdView();
                ttAd.setCanInterruptVideoPlay(true);

                // Without an icon URL, the ad's logo bitmap fills both icon views; otherwise Glide
                // loads the URL into both.
                if (ttAd.getIcon() == null || ttAd.getIcon().getImageUrl() == null) {
                    viewHolder.iv_head_icon.setImageBitmap(ttAd.getAdLogo());
                    viewHolder.iv_app_icon.setImageBitmap(ttAd.getAdLogo());
                } else {
                    // 使用Glide加載圖片
                    Glide.with(context).load(ttAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                    Glide.with(context).load(ttAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                }
                if (ttAd.getVideoCoverImage() != null && ttAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                }
                viewHolder.user_nick_name.setText(ttAd.getTitle());
                viewHolder.tv_app_name.setText(ttAd.getTitle());

                viewHolder.tv_desc.setText(ttAd.getDescription());
                viewHolder.tv_app_desc.setText(ttAd.getDescription());
                //在描述末尾添加 ad 图标
                Drawable adLogo = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                // Sizes the logo to 28 x 16 dp in pixels so the ImageSpan draws it inline at a
                // fixed size.
                adLogo.setBounds(0, 0, dipToPx(context, 28.0f), dipToPx(context, 16.0f));

                ImageSpan imageSpan = new ImageSpan(adLogo);
                final String adStr = " ad";
                SpannableString spannableString = new SpannableString(adStr);
                // The span covers indices 1 to 3, replacing "ad" with the logo and leaving the
                // leading space as a gap after the description.
                spannableString.setSpan(imageSpan, 1, adStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.tv_desc.append(spannableString);

                // Clears the container first so the ad's video view is its only child.
                viewHolder.video_layout.removeAllViews();
                viewHolder.video_layout.addView(adView);
                // The ad gives the duration in seconds while the progress bar max is in ms; for
                // example, 15.5 s gives 15500.
                int videoDuration = (int) (ttAd.getVideoDuration() * 1000.0);
                viewHolder.pb_ad.setMax(videoDuration);//总时长


                // The close button starts the card slide-out handled by CloseClickListener and
                // CloseAnimatorListener.
                viewHolder.iv_close.setOnClickListener(new CloseClickListener(this));

                viewHolder.tv_video_ad_action.setSelected(true);
                // When the button text equals the view_detail string, " >" is appended to both
                // action buttons.
                if (context.getResources().getString(R.string.view_detail).equals(ttAd.getButtonText())) {
                    viewHolder.btn_video_ad_action.setText(ttAd.getButtonText() + " >");
                    viewHolder.tv_video_ad_action.setText(ttAd.getButtonText() + " >");
                } else {
                    viewHolder.btn_video_ad_action.setText(ttAd.getButtonText());
                    viewHolder.tv_video_ad_action.setText(ttAd.getButtonText());
                }
                List<View> clickViewList = new ArrayList<>();

                // Registers the whole container and both action buttons as click views, with no
                // creative views. TtNativeInteractionListener receives the callbacks.
                clickViewList.add(viewHolder.layout_container_ad);
                List<View> creativeViewList = new ArrayList<>();
                clickViewList.add(viewHolder.btn_video_ad_action);
                clickViewList.add(viewHolder.tv_video_ad_action);


                ttAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList,
                        new TtNativeInteractionListener(this));
                //设置视频广告的交互监听
                ttAd.setVideoAdListener(new TtFeedVideoListener(this));
                // Only download-type ads get a download listener, which reports start and finish
                // once each.
                if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttAd.setDownloadListener(new SelfRenderDownloadListener(this));
                }
                // Stored so getDrawView returns it and render() can animate its holder.
                drawView = eView;
            } else {
                Context context = AdUnionTool.getAdTool().getContext();
                TTDrawFeedAd ttAd = ttDrawFeedAd;
                ttAd.setCanInterruptVideoPlay(true);
                View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);

                ttViewHolder = new TTDrawVideoAdViewHolder(convertView);

                // Scene 3 hides the info container until TtNativeVideoInteractionListener slides
                // it in after exposure.
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                // View視圖
                final View adView = ttAd.getAdView();

                ttAd.setCanInterruptVideoPlay(true);

                if (ttAd.getVideoCoverImage() != null && ttAd.getVideoCoverImage().getImageUrl() != null) {
                    // 使用Glide加載圖片
                    Glide.with(context).load(ttAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }
                ttViewHolder.ad_title.setText(ttAd.getTitle());
                ttViewHolder.ad_action.setText(ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Scene 1 shows the countdown label only when a positive duration is known, and
                // uses the reward description. Other scenes show the title.
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoDuration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(ttAd.getTitle());
                }
                final List<View> clickViewList = new ArrayList<>();
                clickViewList.add(ttViewHolder.layout_container_ad);
                final List<View> creativeViewList = new ArrayList<>();

                // Download-type ads send title taps to TitleClickListener's confirm dialog instead
                // of registering the title as a click view. layoutAction is always registered, so
                // the dialog's download button can click it.
                if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttViewHolder.layoutTitle.setOnClickListener(new TitleClickListener(this, context, ttAd));
                } else {
                    clickViewList.add(ttViewHolder.layoutTitle);
                }
                clickViewList.add(ttViewHolder.layoutAction);

                // Template callbacks go to TtNativeVideoInteractionListener and to the
                // countdown-aware TtFeedVideoAdListener.
                ttAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new TtNativeVideoInteractionListener(this));
                //设置视频广告的交互监听
                ttAd.setVideoAdListener(new TtFeedVideoAdListener(this));

                if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttAd.setDownloadListener(new TtFeedDownloadListener(this));
                }

                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(adView);
                drawView = convertView;
            }
            // Both tt feed layouts report success right away, with width and height 0.
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // buildGdtView returns null only for a null ad, and the guard above already rules that
            // out.
            drawView = buildGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            //设置视频播放相关的监听
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TtExpressInteractionListener(this));
            ttExpressAd.setVideoAdListener(new TtExpressVideoListener(this));
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TtDrawDownloadListener(this));
            }
            ttExpressAd.render();
            return;
        }

        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            if (listener != null) {
                // Reports success at once with the screen width in dp and the height from UIUtils,
                // both for the current activity. The interaction listener is set only after that
                // call.
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsInteractionListener(this));
        }
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void render() {
        // Starts adx playback on the main thread. For the self-rendered tt layout, it resets the
        // detail views and replays the entrance animation, which needs setInteractionListener to
        // have built viewHolder. Other sources do nothing here.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null && scene != 1 && scene != 2 && scene != 3) {
            // Cancels a previous entrance animation so two never drive ll_ad_detail at once.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // Resets the views: action button hidden and unselected, card hidden and parked 1000
            // px to the left, detail block back at 0. ShowAnimatorListener and its runnables then
            // reveal each step in turn.
            viewHolder.btn_video_ad_action.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setTranslationX(-1000);
            viewHolder.rl_ad_detail_card.clearAnimation();
            viewHolder.ll_ad_detail.setTranslationX(0);
            viewHolder.ll_ad_detail.clearAnimation();
            viewHolder.btn_video_ad_action.setSelected(false);
            //动画
            animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            animator.setTarget(viewHolder.ll_ad_detail);
            animator.addListener(new ShowAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Only gdt ads are resumed; other sources ignore this call.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Destroys the gdt and tt feed ad objects but keeps the references. release() handles adx,
     * express and the views.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public int getProType() {
        // -1 marks a missing adInfo.
        if (adInfo == null) {
            return -1;
        } else {
            return adInfo.proType;
        }
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        } else {
            return adInfo.wfSort;
        }
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    /**
     * Returns seconds. adx asks the ad itself, while the other sources convert
     * adInfo.videoDuration from ms, so 15500 gives 15.5. Returns 0 when no branch applies.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        } else {
            return 0;
        }
    }

    /**
     * The ad is valid while younger than adInfo.validTime ms when that is positive, otherwise 20
     * minutes (1 * 1000 * 60 * 20 = 1200000 ms). For example, an ad created 1200000 ms ago with no
     * validTime is no longer valid.
     */
    @Override
    public boolean isValid() {
        long t = 1 * 1000 * 60 * 20;
        if (adInfo != null && adInfo.validTime > 0) {
            t = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTime < t;
    }

    /**
     * Whole seconds since creation, as a string. For example, 90500 ms gives "90".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Drops ad objects, views and listeners. adx and express ads are destroyed, while tt feed and
     * ks ads are only dereferenced. The static countdown is cancelled too, whichever instance
     * started it.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * adx reads its id from the ad object and the other sources read adInfo.id. Returns "" when no
     * branch applies.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * Same pattern as getId(): the ad object for adx, adInfo.title for the other sources, ""
     * otherwise.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }
}
