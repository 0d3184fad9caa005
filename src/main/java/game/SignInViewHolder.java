/*
 * Shows a sign-in screen with Google Play and Facebook buttons, gated by a privacy-policy
 * agreement toggle. The constructor finds the views in the given root, sets up the agreement text
 * with a tappable policy link, and wires the click handlers. The isCheckAgreement flag is shared
 * by all handlers: tapping the agree container flips it and updates the tick icon, and each
 * sign-in button calls the caller's listener only while the flag is true.
 */
package game;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalraria.football.R;

public class SignInViewHolder {

    /**
     * Supplied by the caller and may be null; each is called only after the agreement check
     * passes.
     */
    private View.OnClickListener googlePlayClickListener;
    private View.OnClickListener facebookClickListener;

    private ImageView googlePlayBtn;
    private ImageView facebookBtn;
    private FrameLayout agreeContainer;
    private ImageView agreeIcon;
    private TextView agreenmentText;

    /**
     * Starts true, so sign-in works before any tap on the agree container.
     */
    private boolean isCheckAgreement = true;

    /**
     * bindView must run first, because initView and initListener use the views it looks up.
     */
    public SignInViewHolder(View rootView, View.OnClickListener googlePlayClickListener, View.OnClickListener facebookClickListener) {
        this.googlePlayClickListener = googlePlayClickListener;
        this.facebookClickListener = facebookClickListener;
        bindView(rootView);
        initView();
        initListener();
    }

    private void bindView(View rootView) {
        googlePlayBtn = rootView.findViewById(R.id.google_play_btn);
        facebookBtn = rootView.findViewById(R.id.facebook_btn);
        agreeContainer = rootView.findViewById(R.id.agree_container);
        agreeIcon = rootView.findViewById(R.id.agree_icon);
        agreenmentText = rootView.findViewById(R.id.agreenment_text);
    }

    private void initView() {
        agreenmentText.setText(createSpannableString());
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan below.
        agreenmentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins the two string resources and styles only the second part. For example, if text1 has 10
     * chars and text2 has 14, the spans cover [10, 24).
     */
    private SpannableString createSpannableString() {
        String strText1 = agreenmentText.getContext().getResources().getString(R.string.privacy_policy_sign_in_text1);
        String strText2 = agreenmentText.getContext().getResources().getString(R.string.privacy_policy_sign_in_text2);
        SpannableString spannableString = new SpannableString(strText1 + strText2);

        // The second text part is the clickable privacy policy link
        int start = strText1.length();
        int end = strText1.length() + strText2.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges;
        // the three spans share the same range.
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens WebViewActivity with the policy title and URL taken from string resources.
                WebViewActivity.newInstance(agreenmentText.getContext(), agreenmentText.getContext().getResources().getString(R.string.privacy_policy), agreenmentText.getContext().getResources().getString(R.string.privacy_policy_url));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0066AC")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void initListener() {
        googlePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When unchecked, a toast is shown and the caller's listener is not reached.
                if (!isCheckAgreement) {
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.agree_privacy_policy_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (googlePlayClickListener != null) {
                    googlePlayClickListener.onClick(view);
                }
            }
        });

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCheckAgreement) {
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.agree_privacy_policy_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (facebookClickListener != null) {
                    facebookClickListener.onClick(view);
                }
            }
        });

        agreeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the flag first, then redraw the icon from its new value.
                isCheckAgreement = !isCheckAgreement;
                updateAgreeStatus();
            }
        });

        agreenmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * INVISIBLE hides the tick but keeps its layout space, so the row does not shift when it is
     * toggled.
     */
    private void updateAgreeStatus() {
        if (isCheckAgreement) {
            agreeIcon.setVisibility(View.VISIBLE);
        } else {
            agreeIcon.setVisibility(View.INVISIBLE);
        }
    }
}
