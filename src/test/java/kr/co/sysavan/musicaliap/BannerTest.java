/*
 * Launches the app with its catalog and checks both banners: image, price text, direct buy and
 * tap. It also checks that a banner for a package already owned does not open.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two banners: image, price text without the struck-out price, direct buy, tap. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void bannersShowPriceAndBuy() {
		MainView main = AppStart.start();
		assertNotNull(((ImageView) main.findViewById(R.id.iv_banner_left)).getDrawable());
		// The left banner shows $4.99 and the right one $0.99.
		assertEquals("$4.99", ((TextView) main.findViewById(R.id.tv_banner_left_price)).getText().toString());
		assertEquals("$0.99", ((TextView) main.findViewById(R.id.tv_banner_right_price)).getText().toString());
		View buy = main.findViewById(R.id.iv_banner_left_directbuy_btn);
		assertEquals(View.VISIBLE, buy.getVisibility());

		buy.performClick();
		// Direct buy leads to the purchase confirmation text, which MainViewTest.message reads
		// back.
		assertEquals(main.getString(R.string.ssiap_confirm_purchase), MainViewTest.message());

		// A tap opens the package's dialog, whose buy skips the package popup for the package itself.
		main.findViewById(R.id.iv_banner_left).performClick();
		// 3003 is the left banner's package.
		assertEquals(3003, main.itemDialog.item.id);
		main.itemDialog.findViewById(R.id.btn_buy).performClick();
		assertNull(main.purchaseDialog);
		// The preview pager holds eight pages for package 3003.
		assertEquals(8, ((android.support.v4.view.ViewPager) main.itemDialog.findViewById(R.id.vp_preview)).getAdapter().getCount());
		main.itemDialog.close();
		// Runs posts queued by close before the test ends.
		AppStart.idle(100);
	}

	@Test
	public void ownedBannerItemIsNotOfferedAgain() {
		// own runs before the main screen is created, so the screen starts with 3003 already
		// owned.
		MainView main = (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				ShelfTest.own(3003, false);
			}
		}).get();
		main.findViewById(R.id.iv_banner_left).performClick();
		// The left banner is for the owned 3003, so no dialog opens; the right banner still opens
		// 3013.
		assertNull(main.itemDialog);
		main.findViewById(R.id.iv_banner_right).performClick();
		assertEquals(3013, main.itemDialog.item.id);
	}
}
