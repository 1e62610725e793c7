/*
 * Shows a dialog with a book's title and text over a scaled root layout, closing the activity from
 * its close button.
 */
package kr.co.sysavan.musicaliap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class TranslationActivity extends Utils.TransitionActivity {

	private RelativeLayout rootLayout = null;

	private View dialogView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutRes.translation_view);

		//album index
		Intent intent = getIntent();
		// The "album_id" extra is an index into CatalogManager's bookDetails list, and it defaults
		// to 0.
		int index = intent.getIntExtra("album_id", 0);		

		List<CatalogModel.BookDetail> details = CatalogManager.getInstance().bookDetails;
		CatalogModel.BookDetail detail = details.get(index);

		rootLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.rl_movie_view_root);

		float scale = 1f;
		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		float screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (screenWidth > screenHeight) {
			// The scale uses the longer screen side over 1136, so a 1920 px side gives about 1.69.
			scale = screenWidth / 1136.0f;
		} else {
			scale = screenHeight / 1136.0f;
		}
		LayoutScaler.scale(scale, rootLayout, true);

		// The dialog is inflated and added only once per activity instance.
		if (dialogView == null) {

			dialogView = View.inflate(this, ResourceIds.LayoutRes.translation_view_dialog, null);

			TextView bookTitle = (TextView) dialogView.findViewById(ResourceIds.IdRes.tv_book_title);
			bookTitle.setText(detail.title);

			TextView bookText = (TextView) dialogView.findViewById(ResourceIds.IdRes.tv_book_text);
			bookText.setText(detail.text);

			View close = dialogView.findViewById(ResourceIds.IdRes.iv_close);
			close.setOnClickListener(new View.OnClickListener() {	

				@Override
				public void onClick(View v) {
					finish();
				}
			});	

			rootLayout.addView(dialogView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
