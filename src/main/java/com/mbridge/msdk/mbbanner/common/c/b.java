/*
 * Loads one banner ad for a unit and calls mCallback.a with the unit id when the load ends,
 * whether it completes, fails or times out. The public four-argument a builds the request and
 * starts the unit loader. Its listener filters the returned campaigns, schedules a 60-second
 * timeout, queues image preloads and then either loads the first campaign's banner URL or saves
 * its HTML to a file. Each resource result comes back through a(unitId, type, url, success), and
 * checkComplete ends the load once the URL or HTML is ready and no image is pending. The flags and
 * the pending list are shared across callback threads, and the single Timer cannot schedule again
 * once cancelled, so one instance serves one load.
 */
package com.mbridge.msdk.mbbanner.common.c;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.b.e;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.foundation.tools.ae;
import com.mbridge.msdk.foundation.tools.af;
import com.mbridge.msdk.mbbanner.common.b.d;
import com.mbridge.msdk.mbbanner.common.b.f;
import com.mbridge.msdk.videocommon.download.g;
import com.safedk.android.internal.partials.MintegralFilesBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class b {

    private static final String TAG = "b";
    private com.mbridge.msdk.mbbanner.common.util.a mReporter;
    private com.mbridge.msdk.mbbanner.common.a.c mAdConfig;
    private com.mbridge.msdk.mbbanner.common.b.b mAdData;
    Context mContext;
    /**
     * Taken from calcShowCount when a load starts; the campaign count is added to it to get the
     * value later passed to mAdConfig.a.
     */
    private int mCampaignCount = 0;
    /**
     * Set by completion or by a resource failure; the timeout task reads it to decide whether to
     * fire.
     */
    volatile boolean mIsCompleted = false;
    /**
     * Every ending path cancels this Timer, and a cancelled java.util.Timer throws on schedule, so
     * a second load on the same instance ends in the listener's catch.
     */
    private Timer mTimer = new Timer();
    /**
     * Image URLs queued by preloadImages and removed as each type 1 result arrives; List.remove
     * drops one occurrence, so a URL shared by two campaigns is queued twice and needs two
     * results.
     */
    private volatile List<String> mPendingImageUrls = new ArrayList<>();
    private volatile boolean  mIsUrlReady = false,mIsHtmlReady = false;
    /**
     * Set by completion or by the timeout, so whichever comes first wins and the other reports
     * nothing.
     */
    private volatile boolean mIsDone = false;

    private d mCallback;

    public b(Context context, com.mbridge.msdk.mbbanner.common.a.c adConfig, com.mbridge.msdk.mbbanner.common.b.b adData, com.mbridge.msdk.mbbanner.common.util.a reporter) {
        // Keeps the application context, so the instance holds no reference to the caller's
        // activity.
        this.mContext = context.getApplicationContext();
        this.mAdConfig = adConfig;
        this.mAdData = adData;
        this.mReporter = reporter;
    }

    /**
     * Completion needs the banner URL or the HTML marked ready, and no pending images. mIsDone
     * makes later calls do nothing once completion or the timeout has been reported. Locked so that
     * callbacks on different threads report completion once.
     */
    private synchronized void checkComplete(final String unitId) {
        if (!mIsDone && (mIsUrlReady || mIsHtmlReady) && mPendingImageUrls.size() == 0) {
            mIsCompleted = true;
            mIsDone = true;
            mTimer.cancel();
            mReporter.a(mAdData, unitId);
            mCallback.a(unitId);
        }
    }


    /**
     * Result of one resource load: any failure ends the load at once, type 1 removes an image from
     * the pending list, type 2 sets the HTML flag and type 3 sets the URL flag, each then trying
     * checkComplete.
     */
    public final void a(String unitId, int type, String url, boolean success) {
        if (!success) {  // 加载失败
            mTimer.cancel();
            mIsCompleted = true;
            mReporter.b(mAdData, unitId);
            mCallback.a(unitId);
        } else if (type == 1) {
            // Locked so the removal and the size check are not interleaved with other image
            // results or with checkComplete.
            synchronized (this) {
                mPendingImageUrls.remove(url);
                if (mPendingImageUrls.size() == 0) {
                    checkComplete(unitId);
                }
            }
        } else if (type == 2) {
            mIsHtmlReady = true;
            checkComplete(unitId);
        } else if (type == 3) {
            mIsUrlReady = true;
            checkComplete(unitId);
        }
    }


    public final void a(final String placementId, final String unitId, com.mbridge.msdk.mbbanner.common.a.b bannerSize, d callBack) {
        try {
            // Stored first, so the listener callbacks and the catch below can reach the callback.
            this.mCallback = callBack;
            com.mbridge.msdk.mbbanner.common.f.a bannerAdListener = new com.mbridge.msdk.mbbanner.common.f.a() {
                @Override
                public final void a(CampaignUnit campaignUnit) {
                    try {
                        mReporter.a(mAdData, campaignUnit, unitId);
                        // A null campaign unit ends the load after the timer is cancelled, before
                        // any timeout is scheduled.
                        if (campaignUnit == null) {  // 广告源为空
                            mTimer.cancel();
                            mReporter.a(mAdData, "campaignUnit is NULL!", unitId);
                            mCallback.a(unitId);
                        } else {
                            List<CampaignEx> needShowCampaignList = getCampaigns(unitId, campaignUnit);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    com.mbridge.msdk.membercenter.common.b.c.getInstance().b(unitId);
                                }
                            }).start();

                            // Nothing is left after filtering, so the load ends here and no
                            // timeout or resource load starts.
                            if (needShowCampaignList == null || needShowCampaignList.size() == 0) {  // 有效广告源为空
                                mTimer.cancel();
                                mReporter.a(mAdData, "Need show campaign list is NULL!", unitId);
                                mCallback.a(unitId);
                                return;
                            }
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // Below API 16 the timeout always reports. Otherwise it
                                    // reports only if the load has not completed or failed within
                                    // the 60 seconds. A timeout ends the load: a later
                                    // completion is not reported.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !mIsCompleted) {
                                        mIsDone = true;
                                        mTimer.cancel();
                                        mReporter.a(mAdData, "Timeout!", unitId);
                                        mCallback.a(unitId);
                                    }
                                }
                            };
                            // 60 * 1000 = 60000 ms, the limit for all resources of this load to
                            // become ready.
                            mTimer.schedule(task, 60 * 1000);

                            String currentSession = campaignUnit.getSessionId();
                            mAdConfig.a(currentSession);
                            // Example: mCampaignCount 2 and 3 campaigns give 5; if mAdConfig.c()
                            // returns 4, 5 > 4 resets it to 0; it is stored only when ae.b(unitId)
                            // returns true.
                            int tmpShowCount = mCampaignCount;
                            try {
                                if (needShowCampaignList != null && needShowCampaignList.size() > 0) {
                                    tmpShowCount = tmpShowCount + needShowCampaignList.size();
                                }

                                if (tmpShowCount > mAdConfig.c()) {
                                    tmpShowCount = 0;
                                }

                                if (ae.b(unitId)) {
                                    mAdConfig.a(tmpShowCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only the first campaign's banner URL or HTML is loaded, and it is
                            // then applied to every campaign.
                            final CampaignEx firstCampaign = needShowCampaignList.get(0);

                            // Images are queued before the URL or HTML step, so that a banner
                            // ready at once still waits for them. A campaign without an image URL
                            // adds nothing to the pending list.
                            preloadImages(unitId, needShowCampaignList);

                            String url = firstCampaign.getBannerUrl().trim();
                            if (!TextUtils.isEmpty(url)) {
                                com.mbridge.msdk.mbbanner.common.b.e loadListener = new com.mbridge.msdk.mbbanner.common.b.e(b.this, unitId);
                                // The listener is built with this instance and the unit id.
                                g.a().a(url, loadListener);
                                if (needShowCampaignList != null && needShowCampaignList.size() > 0) {
                                    for (int i = 0; i < needShowCampaignList.size(); i++) {
                                        // Every campaign gets the first campaign's banner URL and
                                        // the template mark set to true.
                                        needShowCampaignList.get(i).setBannerUrl(firstCampaign.getBannerUrl());
                                        needShowCampaignList.get(i).setHasMBTplMark(true);
                                    }
                                }

                            } else {
                                String html = firstCampaign.getBannerHtml().trim();
                                if (!TextUtils.isEmpty(html)) {
                                    // saveHtml itself calls a with type 2, success when the file
                                    // is readable, so the HTML flag is set before this returns;
                                    // the path is empty if the write failed.
                                    String fullHtmlPath = saveHtml(unitId, html);
                                    if (needShowCampaignList != null && needShowCampaignList.size() > 0) {
                                        for (int i = 0; i < needShowCampaignList.size(); i++) {
                                            needShowCampaignList.get(i).setBannerHtml(fullHtmlPath);
                                            // Unlike the URL branch, the template mark here is
                                            // true only when the HTML contains the marker.
                                            needShowCampaignList.get(i).setHasMBTplMark(html.contains("<MBTPLMARK>"));
                                        }
                                    }
                                } else {
                                    // No banner URL and no HTML: both flags are set so that only
                                    // the images remain to wait for; they may have loaded already.
                                    mIsHtmlReady = true;
                                    mIsUrlReady = true;
                                    checkComplete(unitId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in handling the response ends the load the same way as a
                        // failed request.
                        mTimer.cancel();
                        mReporter.a(mAdData, e.getMessage(), unitId);
                        mCallback.a(unitId);
                    }
                }

                @Override
                public final void a(int errorCode, String errorMsg) {
                    // A request error ends the load; the timeout was not scheduled yet on this
                    // path.
                    mTimer.cancel();
                    mReporter.a(mAdData, errorMsg, unitId);
                    mCallback.a(unitId);
                }
            };
            bannerAdListener.d = unitId;
            bannerAdListener.e = placementId;
            bannerAdListener.f = 296;
            com.mbridge.msdk.mbbanner.common.e.a unitLoader = new com.mbridge.msdk.mbbanner.common.e.a(mContext);
            // Computed before the request params, which carry this count.
            mCampaignCount = this.calcShowCount(unitId);
            com.mbridge.msdk.foundation.same.net.g.d unitParams = com.mbridge.msdk.mbbanner.common.a.d.a(false, mContext, unitId, mAdConfig.a(), mCampaignCount, bannerSize);

            // The token is added under the key "j" only when aa.g returns a non-empty string.
            String tokenV2 = aa.g(unitId);
            if (!TextUtils.isEmpty(tokenV2)) {
                unitParams.a("j", tokenV2);
            }

            boolean hasAdSource = false;
            // When bannerSize.c() gives a non-empty string, it goes to the listener's a(String)
            // before the loader starts, and hasAdSource records this for mReporter.a.
            String backheadHbTokenStr = bannerSize.c();
            if (!TextUtils.isEmpty(backheadHbTokenStr)) {
                bannerAdListener.a(backheadHbTokenStr);
                hasAdSource = true;
            }

            mReporter.a(hasAdSource);

            unitLoader.a(1, unitParams, bannerAdListener, backheadHbTokenStr);
        } catch (Exception e) {
            // An exception while building the request ends the load at once.
            e.printStackTrace();
            mTimer.cancel();
            this.mReporter.a(mAdData, e.getMessage(), unitId);
            mCallback.a(unitId);
        }
    }

    /**
     * Keeps non-null campaigns whose offer type is not 99 and that have a banner URL, banner HTML
     * or image URL. If aa.b(campaign) is true, the rtins type is set to 1 when aa.c is true for
     * its package, else 2. A campaign with wtick other than 1 and aa.c true is kept only when aa.b
     * is true, otherwise it goes to aa.a; all other campaigns are kept.
     */
    private List<CampaignEx> getCampaigns(String unitId, CampaignUnit campaignUnit) {
        List<CampaignEx> list = new ArrayList<>();
        if (campaignUnit != null) {
            try {
                if (campaignUnit.getAds() != null && campaignUnit.getAds().size() > 0) {
                    ArrayList<CampaignEx> campaigns = campaignUnit.getAds();
                    for (int i = 0; i < campaigns.size(); i++) {
                        CampaignEx campaign = campaigns.get(i);
                        if (campaign != null && campaign.getOfferType() != 99 && (!TextUtils.isEmpty(campaign.getBannerUrl()) || !TextUtils.isEmpty(campaign.getBannerHtml()) || !TextUtils.isEmpty(campaign.getImageUrl()))) {
                            if (aa.b(campaign)) {
                                campaign.setRtinsType(aa.c(mContext, campaign.getPackageName()) ? 1 : 2);
                            }
                            if (campaign.getWtick() != 1 && aa.c(mContext, campaign.getPackageName())) {
                                if (aa.b(campaign)) {
                                    list.add(campaign);
                                } else {
                                    aa.a(unitId, campaign, com.mbridge.msdk.foundation.same.a.w);
                                }
                            } else {
                                list.add(campaign);
                            }

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never null: empty for a null unit or no ads, and holding the campaigns added so far if
        // an exception stops the loop.
        return list;
    }




    /**
     * Each URL is queued before its request starts, so a result that arrives at once still finds
     * it in the pending list.
     */
    private void preloadImages(String unitId, List<CampaignEx> needShowCampaignList) {
        if (needShowCampaignList != null && needShowCampaignList.size() > 0) {
            for (CampaignEx ca : needShowCampaignList) {
                if (!TextUtils.isEmpty(ca.getImageUrl())) {
                    mPendingImageUrls.add(ca.getImageUrl());
                    f listener = new f(this, unitId);
                    com.mbridge.msdk.foundation.same.c.b.a(mContext).a(ca.getImageUrl(), listener);
                }
            }
        }
    }

    /**
     * 保存html
     */
    private String saveHtml(String unitId, String save) {
        // Stays empty when the write fails, and is then returned as is.
        String fullPath = "";
        if (!TextUtils.isEmpty(save)) {
            FileOutputStream fos = null;
            try {
                String fileDir = e.b(com.mbridge.msdk.foundation.same.b.c.MBRIDGE_700_HTML);
                String fileName;
                String saveMD5 = af.a(save);
                saveMD5 = SameMD5.getMD5(saveMD5);
                // The name is the MD5 of af.a(save), or the current time in milliseconds if that
                // is empty, plus ".html"; the same HTML gives the same name and overwrites the
                // earlier file.
                fileName = !TextUtils.isEmpty(saveMD5) ? saveMD5 : String.valueOf(System.currentTimeMillis());
                fileName = fileName + ".html";
                File fullFile = new File(fileDir, fileName);

                fos = MintegralFilesBridge.fileOutputStreamCtor(fullFile);
                fos.write(save.getBytes());
                fos.flush();

                fullPath = fullFile.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With an empty path, new File("") does not exist, so a failed write is reported as a
            // failed type 2 load.
            File file = new File(fullPath);
            if (file.exists() && file.isFile() && file.canRead()) {
                // The HTML text is passed as the url argument, which a ignores for type 2.
                a(unitId, 2, save, true);
            } else {
                a(unitId, 2, save, false);
            }
        }
        return fullPath;
    }




    // 得到要显示的数量
    private int calcShowCount(String unitId) {
        // Example: mAdConfig.b() 3 and c() 5 give 3; b() 6 and c() 5 give 0; an exception also
        // gives 0.
        int showNum = 0;
        try {
            int needShowNum = mAdConfig.b();
            int currentAllShowNum = mAdConfig.c();
            if (needShowNum <= currentAllShowNum) {
                showNum = needShowNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showNum;
    }
}
