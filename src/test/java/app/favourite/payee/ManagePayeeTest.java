package app.favourite.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * Manage Payee (the link on the fund transfer screen): the four tabs, payee details and delete,
 * delete from a list by swipe or icon, and favourites kept in step across the tabs. The seed
 * payees: Sunil (own bank, favourite), Meera (other bank), Kiran (MMID).
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePayeeTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.start().registered("9000000001");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Job 4: favourites, own-bank, other-bank and MMID payees in their tabs. */
    @Test
    public void listsPayeesInFourTabs() {
        openManagePayee();
        for (String text : new String[] {"Manage Payee", "Favourite payees", "Same Bank", "Other Bank", "MMID",
                "0002 1010 0000201 | Acme Trust", "0002 1010 0000201 | ACME Credit", "MEERA JOSHI (Meera)",
                "3010 0004 5512 | OTHR0004512", "KIRAN DESAI (Kiran)", "MMID 7002011 | 9822000011"}) {
            phone.waitForText(text);
        }
    }

    /** Without payees every tab says it has none. */
    @Test
    public void showsEmptyTabsWithoutPayees() {
        payees().remove(2);
        payees().remove(1);
        payees().remove(0);
        openManagePayee();
        phone.waitForText("No favorite payee added.");
        phone.waitForText("You have no Same Bank Account.");
        phone.waitForText("You have no Other Bank Account.");
        phone.waitForText("You have no MMID Account.");
    }

    /**
     * Job 6: the details of each kind of payee; Delete asks Yes/No, then the transaction PIN; a
     * wrong PIN keeps the payee, the right one deletes it and returns to the lists.
     */
    @Test
    public void showsDetailsAndDeletesWithPin() {
        openManagePayee();
        phone.clickText("MMID");
        phone.clickText("KIRAN DESAI (Kiran)");
        phone.waitForText("7002011");
        phone.waitForText("Mobile Number");
        phone.waitForText("9822000011");
        phone.back();
        phone.clickText("Other Bank");
        phone.clickText("MEERA JOSHI (Meera)");
        phone.waitForText("OTHR0004512");
        phone.waitForText("Savings");

        phone.click(R.id.btnDeletePayee);
        phone.waitForText("Do you want to delete this payee?");
        phone.clickText("Yes");
        phone.pass(300);
        phone.keys("1111");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("The transaction PIN is incorrect.");
        assertEquals(3, payees().size());

        phone.click(R.id.btnDeletePayee);
        phone.clickText("Yes");
        phone.pass(300);
        phone.keys("2468");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("You have no Other Bank Account.");
        assertNull(payee("Meera"));
    }

    /**
     * Job 7: Kiran swiped open and deleted from the MMID tab; Sunil deleted by the row's delete
     * icon in the Favourites tab (No first), which also takes him out of the Same Bank tab.
     */
    @Test
    public void deletesBySwipeAndByIcon() {
        openManagePayee();
        phone.clickText("MMID");
        SwipeRevealLayout kiran = rowOf("KIRAN DESAI (Kiran)", SwipeRevealLayout.class);
        View delete = kiran.findViewById(R.id.delete_layout);
        swipeOpen(kiran);
        assertEquals(-delete.getWidth(), kiran.findViewById(R.id.frontLayoutPayee).getTranslationX(), 0.5f);
        phone.tap(delete);
        phone.clickText("Yes");
        phone.pass(300);
        phone.keys("2468");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("Payee Kiran has been deleted.");
        phone.waitFor("Kiran's row gone", () -> phone.findText("KIRAN DESAI (Kiran)") == null);
        assertNull(payee("Kiran"));

        phone.clickText("Favourite payees");
        phone.tap(rowOf("SUNIL PATIL (Sunil)", SwipeRevealLayout.class).findViewById(R.id.img_delete));
        phone.clickText("No");
        assertTrue(payee("Sunil") != null);
        phone.tap(rowOf("SUNIL PATIL (Sunil)", SwipeRevealLayout.class).findViewById(R.id.img_delete));
        phone.clickText("Yes");
        phone.pass(300);
        phone.keys("2468");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("Payee Sunil has been deleted.");
        assertEquals(0, rowsIn("Favourite payees"));
        assertEquals(0, rowsIn("Same Bank"));
        assertNull(payee("Sunil"));
    }

    /**
     * Job 8: the star marks Meera a favourite from the Other Bank tab (she joins the Favourites
     * tab); in the Favourites tab it unmarks Sunil, who leaves it and loses his star in Same Bank.
     */
    @Test
    public void marksAndUnmarksFavourites() {
        openManagePayee();
        phone.clickText("Other Bank");
        phone.tap(rowOf("MEERA JOSHI (Meera)", SwipeRevealLayout.class).findViewById(R.id.imgFavourite));
        phone.waitForText("Add Meera to your favourite payees?");
        phone.clickText("Yes");
        phone.waitForText("Meera is now a favourite payee.");
        assertEquals("Y", payee("Meera").get("isFavourite").getAsString());
        assertEquals(2, rowsIn("Favourite payees"));

        phone.clickText("Favourite payees");
        RecyclerView favourites = phone.view(R.id.recyclerFavPayee);
        ImageButton star = null;
        for (int i = 0; i < favourites.getChildCount(); i++) {
            if (((android.widget.TextView) favourites.getChildAt(i).findViewById(R.id.tvPayeeName)).getText().toString().contains("Sunil")) {
                star = favourites.getChildAt(i).findViewById(R.id.imgFavourite);
            }
        }
        phone.tap(star);
        phone.clickText("Yes");
        phone.waitForText("Sunil is no longer a favourite payee.");
        assertEquals("N", payee("Sunil").get("isFavourite").getAsString());
        assertEquals(1, rowsIn("Favourite payees"));
        phone.clickText("Same Bank");
        ImageButton sunilStar = rowOf("0002 1010 0000201 | ACME Credit", SwipeRevealLayout.class).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.ic_star, Shadows.shadowOf(sunilStar.getDrawable()).getCreatedFromResId());
    }

    private void openManagePayee() {
        phone.login("1357");
        phone.click(R.id.layoutFundTransfer);
        phone.next(FundTransferActivity.class);
        phone.click(R.id.btnManegePayee);
        phone.next(AllAcountsActivity.class);
        phone.waitForText("Manage Payee");
    }

    /** The rows of the tab's list (the tab's page is the pager's current one after the tap). */
    private int rowsIn(String tab) {
        phone.clickText(tab);
        androidx.viewpager.widget.ViewPager pager = phone.view(R.id.viewpager);
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((RecyclerView) page.findViewById(R.id.recyclerFavPayee)).getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V rowOf(String text, Class<V> type) {
        View view = phone.waitForText(text);
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return (V) view;
    }

    /** A user's swipe from the row's end edge towards its start. */
    private void swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        float width = row.getWidth();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 20, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, width - 10 - 25 * i, 20, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, width - 260, 20, 0));
        phone.pass(300);
    }

    private static JsonArray payees() {
        return MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("beneficiaries");
    }

    private static JsonObject payee(String nickName) {
        for (JsonElement b : payees()) {
            if (b.getAsJsonObject().get("beneNickName").getAsString().equals(nickName)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }
}
