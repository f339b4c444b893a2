/*
 * Adds a fixed text label and a small button to the BoxInsetLayout of the running MainActivity as
 * soon as it is constructed. Construction needs MainActivity._Instance set and its layout to
 * contain R.id.container, because init looks the container up there rather than through the passed
 * context. The context is only used to create the two new views. The other fields are plain
 * holders read and written through accessors.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.support.wearable.view.BoxInsetLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WatchView {
	private Context context;
	private View v;
	private TextView tv;
	private EditText edt;
	private Button btn;

	private TextView valueTV;
	private Button valueB;

	private BoxInsetLayout container;


	public WatchView(Context context) {
		this.context = context;
		init();
	}


	private void init() {
		container = (BoxInsetLayout) MainActivity._Instance.findViewById(R.id.container);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		valueTV = new TextView(context);

		valueTV.setText("The developer world is yours");
		valueTV.setLayoutParams(params);
		valueB = new Button(context);
		valueB.setText("thedeveloperworldisyours");
		// TextView.setWidth and setHeight take pixels, so the button is sized in raw pixels, not
		// density-independent units.
		valueB.setWidth(10);
		valueB.setHeight(10);
		// The label is added before the button, so it comes first among the container's children.
		container.addView(valueTV);
		container.addView(valueB);

	}

	public View getView() {
		return v;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public TextView getTv() {
		return tv;
	}

	public void setEdt(EditText edt) {
		this.edt = edt;
	}

	public EditText getEdt() {
		return edt;
	}

	public void setBtn(Button btn) {
		this.btn = btn;
	}

	public Button getBtn() {
		return btn;
	}
}
