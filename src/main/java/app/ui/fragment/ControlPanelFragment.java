/*
 * Shows a control screen of six image buttons and a main image, and FlavorUtils decides both the
 * pictures and what each tap sends. onCreateView inflates the layout and sends a soft-mode query
 * through BleSender. It then calls setupViews, which loads the images with Glide and sets the
 * listeners. Every listener first calls requestVibrate, and for some flavors it then passes a
 * payload through FrameCodec.appendCrcFrame and hands the result to writeBleData from
 * BaseFragment. The flavor predicates are checked again on every tap, not cached from layout time.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;

import app.base.ui.BaseFragment;
import app.util2.BleSender;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.VibrateUtils;

public class ControlPanelFragment extends BaseFragment {
    public static final String TAG = "";
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds the view tree only
     * while its view exists.
     */
    private View rootView;
    private boolean loaded = false;

    @Override
    public void initListeners() {
    }

    @Override
    public void onData(String message) {
    }

    /**
     * disposeAll is inherited from BaseFragment and runs when the fragment itself is destroyed,
     * not each time only its view is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeAll();
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * The query goes out as soon as the layout is inflated. Any exception thrown while sending it
     * is caught and printed, so a failed query never stops onCreateView from returning the view.
     */
    private void initBleListener(View view) {
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean success) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container is passed only so the root's layout params are resolved.
        this.rootView = inflater.inflate(R.layout.fragment_control_panel, container, false);
        // The query is sent before setupViews runs, so it still goes out if view setup later
        // throws.
        initBleListener(this.rootView);
        setupViews(this.rootView);
        return this.rootView;
    }

    /**
     * Picks one of five image sets by testing isAi10, isAi50, isModelGroupA and isAnyKnownModel in
     * that order, with a fallback after them, and the first true predicate wins. For example, a
     * build where both isModelGroupA and isAnyKnownModel are true takes the group A branch, which
     * loads the same a20 images as the branch after it.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void setupViews(View view) {
        // ControlPanelFragment.this is needed here because a plain this inside the listener refers
        // to the anonymous class, not the fragment.
        view.findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment controlPanelFragment = ControlPanelFragment.this;
                controlPanelFragment.notifySettingAct(controlPanelFragment.getActivity());
            }
        });

        ImageView imageView1 = view.findViewById(R.id.iv_control_one);
        ImageView imageView2 = view.findViewById(R.id.iv_control_two);
        ImageView imageView3 = view.findViewById(R.id.iv_control_three);
        ImageView imageView4 = view.findViewById(R.id.iv_control_four);
        ImageView imageView5 = view.findViewById(R.id.iv_control_five);
        ImageView imageView6 = view.findViewById(R.id.iv_control_six);
        ImageView imageViewMain = view.findViewById(R.id.iv_control_main);
        LinearLayout llControlBack = view.findViewById(R.id.ll_control_back);
        // Both views start hidden, and only the Ai10 branch below makes them visible again, so
        // they stay gone for every other flavor.
        view.findViewById(2131296483).setVisibility(View.GONE);
        view.findViewById(2131296485).setVisibility(View.GONE);
        // This is the only branch that fills all six buttons and paints the back layout black. The
        // other branches load images only into buttons one to four and the main image.
        if (FlavorUtils.isAi10()) {
            Glide.with(getActivity()).load(2131231691).into(imageView1);
            Glide.with(getActivity()).load(R.mipmap.a11_two).into(imageView2);
            Glide.with(getActivity()).load(R.mipmap.a11_three).into(imageView3);
            Glide.with(getActivity()).load(R.mipmap.a11_four).into(imageView4);
            Glide.with(getActivity()).load(R.mipmap.a11_five).into(imageView5);
            Glide.with(getActivity()).load(R.mipmap.a11_six).into(imageView6);
            Glide.with(getActivity()).load(R.mipmap.a11_main).into(imageViewMain);
            llControlBack.setBackgroundColor(Color.BLACK);
            view.findViewById(2131296483).setVisibility(View.VISIBLE);
            view.findViewById(2131296485).setVisibility(View.VISIBLE);
        } else if (FlavorUtils.isAi50()) {
            Glide.with(getActivity()).load(R.mipmap.a10_1).into(imageView1);
            Glide.with(getActivity()).load(R.mipmap.a10_2).into(imageView2);
            Glide.with(getActivity()).load(R.mipmap.a10_3).into(imageView3);
            Glide.with(getActivity()).load(R.mipmap.a10_4).into(imageView4);
            // centerCrop scales the main image to fill its view and trims whatever overflows. The
            // Ai10 main image is loaded without it.
            Glide.with(getActivity()).load(R.mipmap.a10_main1).centerCrop().into(imageViewMain);
        } else if (FlavorUtils.isModelGroupA()) {
            Glide.with(getActivity()).load(R.mipmap.a20_1).into(imageView1);
            Glide.with(getActivity()).load(R.mipmap.a20_2).into(imageView2);
            Glide.with(getActivity()).load(R.mipmap.a20_3).into(imageView3);
            Glide.with(getActivity()).load(R.mipmap.a20_4).into(imageView4);
            Glide.with(getActivity()).load(R.mipmap.a20_main).centerCrop().into(imageViewMain);
        } else if (FlavorUtils.isAnyKnownModel()) {
            Glide.with(getActivity()).load(R.mipmap.a20_1).into(imageView1);
            Glide.with(getActivity()).load(R.mipmap.a20_2).into(imageView2);
            Glide.with(getActivity()).load(R.mipmap.a20_3).into(imageView3);
            Glide.with(getActivity()).load(R.mipmap.a20_4).into(imageView4);
            Glide.with(getActivity()).load(R.mipmap.a20_main).centerCrop().into(imageViewMain);
        } else {
            Glide.with(getActivity()).load(R.mipmap.b60_1).into(imageView1);
            Glide.with(getActivity()).load(R.mipmap.b60_2).into(imageView2);
            Glide.with(getActivity()).load(R.mipmap.b60_3).into(imageView3);
            Glide.with(getActivity()).load(R.mipmap.b60_4).into(imageView4);
            Glide.with(getActivity()).load(R.mipmap.b60_main).centerCrop().into(imageViewMain);
        }
        // Each tap vibrates first. For Ai10 and the fallback flavor it then sends a framed
        // command, while for group A or any known model the tap only vibrates.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    // A new payload array is built and framed on every tap, so repeated taps never
                    // share one buffer.
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                } else if (FlavorUtils.isModelGroupA() || FlavorUtils.isAnyKnownModel()) {
                } else {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                }
            }
        });
        // Follows the same pattern as button one: Ai10 and the fallback flavor send a command, and
        // the other flavors only vibrate.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                } else if (FlavorUtils.isModelGroupA() || FlavorUtils.isAnyKnownModel()) {
                } else {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                }
            }
        });
        // Returning true consumes the long press, so the click listener above does not also fire
        // when the finger lifts. Only Ai10 sends a command here, and every other flavor just
        // vibrates.
        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                } else if (FlavorUtils.isModelGroupA()) {
                }
                return true;
            }
        });
        // Same branching as buttons one and two.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                } else if (FlavorUtils.isModelGroupA() || FlavorUtils.isAnyKnownModel()) {
                } else {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                }
            }
        });
        // Unlike buttons one to three, buttons four and five send a command only for Ai10, so the
        // fallback flavor gets vibration alone.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                }else if (FlavorUtils.isModelGroupA()) {
                } else if (FlavorUtils.isAnyKnownModel()) {
                }
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10()) {
                    byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{});
                    ControlPanelFragment.this.writeBleData(cmd);
                }else if (FlavorUtils.isModelGroupA()) {
                } else if (FlavorUtils.isAnyKnownModel()) {
                }
            }
        });
        // For every flavor this button vibrates and sends nothing, whatever the flavor test
        // returns.
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanelFragment.this.requestVibrate();
                if (FlavorUtils.isAi10() || FlavorUtils.isModelGroupA() || FlavorUtils.isAnyKnownModel()) {
                }
            }
        });
    }

    /**
     * getActivity() supplies the context, so this must run while the fragment is attached. The
     * shown code calls it only from listeners on this fragment's own views.
     */
    private void requestVibrate() {
        long[] patter = {0, 100};
        VibrateUtils.vibratePattern(getActivity(), patter, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this field's reference is dropped here. The listeners set in setupViews go away
        // together with the views they belong to.
        this.rootView = null;
    }
}
