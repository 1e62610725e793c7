/*
 * Opens the translation screen by tapping its button on item 1, then checks that it shows the
 * title and text of CatalogManager's book detail 1 and that the close icon finishes it.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The translation screen opened from the item dialog. */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

	@Test
	public void showsAlbumTranslationAndCloses() throws Exception {
		// The cast requires the tap to have started a TranslationActivity; any other activity
		// fails here with a ClassCastException.
		TranslationActivity t = (TranslationActivity) MovieViewTest.tap(MovieViewTest.startWith(1), 1, R.id.btn_translation).get();
		CatalogModel.BookDetail detail = CatalogManager.getInstance().bookDetails.get(1);
		assertEquals(detail.title, ((TextView) t.findViewById(R.id.tv_book_title)).getText().toString());
		assertEquals(detail.text, ((TextView) t.findViewById(R.id.tv_book_text)).getText().toString());

		t.findViewById(R.id.iv_close).performClick();
		assertTrue(t.isFinishing());
	}
}
