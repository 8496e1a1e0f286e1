/*
 * Shows an after-sales contact screen whose entries copy their contact text to the clipboard when
 * tapped, and lets the user rate the service. onCreateView inflates the layout and calls initView,
 * which binds the views and sets the bold labels, the copy handlers and the header actions. In the
 * feature-D flavor, onCreateView then replaces the whole contact block with one localized text and
 * hides the other entries. One view opens a rating dialog; its submit goes through submitEvaluate
 * to SaleApi, which shows a dialog on success or a toast on failure.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.SaleServiceENevaluateListAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.BaseDialogSubmitListener;
import com.norrefen.bluetooth.ui.widget.dialog.EvaluateFragmentDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import prefs.PrefsUtil;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import app.base.ui.BaseFragment;

import com.kongzue.dialogx.dialogs.MessageDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.sale.net.SaleApi;

public class ServiceEnFragment extends BaseFragment {

	/**
	 * Set in onCreateView before initView runs; every findViewById call goes through it, so
	 * initView must never run before inflation.
	 */
	private View rootView;
	private NavHeaderView navHeader;
	private TextView whatsappText;
	private TextView skypeText;
	private TextView emailText;
	private TextView noticeText;
	/**
	 * Sent as the team_id form field with every evaluation request.
	 */
	private String teamId;

	/**
	 * 复制邮箱或者whatsapp 到剪切板
	 */
	private void copyToClipboard(String account) {
		// Needs the fragment to be attached, because getActivity() is null once it is detached.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The account goes in as plain text; "label" is only the clip's description.
		ClipData clip = ClipData.newPlainText("label", account);
		clipboard.setPrimaryClip(clip);

		// A non-cancelable confirmation dialog, so it can only be left through the OK button,
		// whose listener does nothing else.
		MessageDialog.show(getString(R.string.hint), getString(R.string.copy_success), getString(R.string.sure)).setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {
			@Override
			public boolean onClick(BaseDialog baseDialog, View v) {
				return false;
			}
		});
	}


	/**
	 * Builds the form fields as strings, so a score of 4 is sent as "4".
	 */
	private void submitEvaluate(int score, String remark) {
		HashMap params = new HashMap<>();

		String uid = PrefsUtil.getString("UID", "");
		// The stored mobile number is checked only when the stored uid has a non-blank character;
		// with a blank uid the request goes on without a name field.
		if (DateUtils2.hasNonBlankChar(uid)) {
			String name = PrefsUtil.getString("MOBILE", "");
			params.put("name", name);
			// A uid with no stored mobile stops the submit here and offers the login screen
			// instead of sending anything.
			if (DateUtils2.isBlank(name)) {
				MessageDialog.show(getString(R.string.hint),
						getString(R.string.pls_login_before_continuing),
						getString(R.string.sure),
						getString(R.string.cancle)).setOkButtonClickListener(new OnDialogButtonClickListener() {
					@Override
					public boolean onClick(BaseDialog baseDialog, View v) {
						LoginAct.launch(getActivity());
						return false;
					}
				});
				return;
			}
		}
		params.put("customer_id", uid + "");
		params.put("score_code", (score) + "");
		params.put("score_content", remark);
		params.put("team_id", teamId);
		// The request runs on the IO scheduler, and its result is delivered on the main thread so
		// the dialogs and toasts below can touch the UI.
		SaleApi.getInstance().addSaleEvaluate(params, null).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONBase<String>>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Hands the subscription to the base fragment through addDisposable3.
				addDisposable3(d);
			}

			@Override
			public void onNext(JSONBase<String> base) {
				try {
					Log.e(EMPTY, "---base:" + base);
					// Success needs a non-null body that reports isOk; anything else, including a
					// null body, goes to showErrorToast.
					if (base != null && base.isOk()) {
						/**
						 * 评价成功
						 */
						MessageDialog.show(
								getString(R.string.hint),
								getString(R.string.crop__done),
								getString(R.string.sure)).setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {
							@Override
							public boolean onClick(BaseDialog baseDialog, View v) {
								// Runs only after the user taps OK on the done dialog, not when
								// the request finishes.
								onSubmitSuccess();
								return false;
							}
						});
					} else {
						ResultHandler.showErrorToast(base);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable e) {
				// Falls back to the throwable's toString when it has no message, so the toast
				// always has text.
				ResultHandler.showToast(e.getMessage() != null ? e.getMessage() : e.toString());
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void showEvaluateDialog() {
		EvaluateFragmentDialog evaluateFragmentDialog = new EvaluateFragmentDialog();
		// Cancel does nothing; submit passes the chosen score and remark straight on to
		// submitEvaluate.
		evaluateFragmentDialog.setOnSubmitClickListener(new BaseDialogSubmitListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onSubmitClick(int eval, String remark) {
				submitEvaluate(eval, remark);
			}
		});
		// The dialog class name is used as the fragment tag.
		evaluateFragmentDialog.show(getActivity().getSupportFragmentManager(), EvaluateFragmentDialog.class.getName());
	}

	private void onSubmitSuccess() {
	}

	@Override
	public void onStart2() {

	}

	@Override
	public void onData(String data) {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void initListeners() {

	}

	/**
	 * Opens the rating dialog, but only when NoDoubleUtils.isFastDoubleClickEvaluateDialog()
	 * returns true.
	 */
	public void back(View view) {
		if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
			showEvaluateDialog();
		}
	}

	private void initView() {
		navHeader = rootView.findViewById(2131296990);
		// A tap on this view reaches showEvaluateDialog through back.
		rootView.findViewById(2131296900).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// Opens the evaluation list; in the feature-D flavor onCreateView swaps this listener for
		// one that does nothing.
		navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
					/**
					 * 进入评价列表
					 */
					SaleServiceENevaluateListAct.start39(getActivity());
				}
			}
		});
		whatsappText = rootView.findViewById(2131296369);
		skypeText = rootView.findViewById(2131296370);
		emailText = rootView.findViewById(2131296371);
		noticeText = rootView.findViewById(2131296372);


		// An underlined, localized "click to copy" suffix is appended to each bold label;
		// Html.fromHtml turns the tags into styled text.
		String click = " <u>(" + getString(R.string.click_copy) + ")</u>";

		whatsappText.setText(Html.fromHtml("<b>Whatsapp: +86 100 0000 0000</b>"+click));
		skypeText.setText(Html.fromHtml("<b>Skype: live:.cid.0000000000000000</b>" +click));
		emailText.setText(Html.fromHtml("<b>Email: support@vendor.example</b>" +click));
		noticeText.setText("This account only for after sales, technical support and Using guide.\nRefuse any questions about the selling, if you wanna Buy machine, please ask your machine provider.");
		// Each copy handler copies only the bare value, without the bold label or the suffix.
		whatsappText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard("+86 100 0000 0000");
			}
		});
		skypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard("live:.cid.0000000000000000");
			}
		});
		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard("support@vendor.example");
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(2131493033, container, false);
		initView();

		// Runs after initView, so the setText and listeners set here replace the ones set there.
		if(FlavorUtils.isFeatureD()){
			navHeader.setTitleRight("");
			navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			final String uk_txt  = "Офіційний представник ExampleBrand  на території України - Компанія ExampleDealer\n\n" +
					"info@dealer.example\n\n" +
					"+380 00 000 00 00\n\n" +
					"Авторизований сервісний центр ExampleBrand на території України- Компанія ExampleDealer\n\n" +
					"service@dealer.example\n\n" +
					"+380 00 000 00 01 (+ Viber, Telegram)";


			// Plain text that replaces the HTML label; a tap copies the whole block.
			whatsappText.setText(uk_txt);
			whatsappText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyToClipboard(uk_txt);
				}
			});
			// The remaining entries are hidden, so only the combined text stays on screen.
			skypeText.setVisibility(View.GONE);
			emailText.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);
		}


		return rootView;
	}
}
