/*
 * Checks the support pages reached from MainActivity's navigation drawer, along with the FAQ
 * answer toggle. The first test expands the links group and opens each page in SupportActivity
 * with the intent the drawer starts. It compares each page's first texts, then collapses the group
 * again. The second test builds the FAQ page directly.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.quanero.R;
import com.quanero.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * Drawer items that stay hidden until the links entry is chosen and are hidden again when it
     * is chosen a second time.
     */
    private static final int[] LINKS = {R.id.nav_cms, R.id.nav_payment, R.id.nav_faq, R.id.nav_return, R.id.nav_about};

    @Test
    public void theDrawersLinksOpenEachSupportPageWithItsContent() {
        Shop.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_faq).isVisible());
        // Selecting nav_links makes all five items visible.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_links));
        for (int id : LINKS) {
            assertTrue(menu.findItem(id).isVisible());
        }

        // item, title, then texts the page shows first
        Object[][] pages = {
                {R.id.nav_about, "About", "ABOUT US"},
                {R.id.nav_contact_us, "Contact Us", "CONTACT US"},
                {R.id.nav_payment, "Payment", "PAYMENTS", "How do I pay for a purchase?"},
                {R.id.nav_cms, "Shipping", "All International orders (outside India) would be processed within 4-6 days and shipping through reputed International Courier company."},
                {R.id.nav_faq, "FAQ", "FAQS – FREQUENTLY ASKED QUESTIONS", "Q. Do the shipping charges vary from country to country?"},
                {R.id.nav_return, "Returns", "Return request is made outside the specified time frame."},
        };
        // Each row holds a drawer item, then the title and leading texts. The page's first texts
        // must equal them in order, so the row's length sets how many texts are compared.
        for (Object[] page : pages) {
            main.onNavigationItemSelected(menu.findItem((int) page[0]));
            Intent open = shadowOf(main).getNextStartedActivity();
            SupportActivity support = Robolectric.buildActivity(SupportActivity.class, open).setup().get();
            List<String> texts = Shop.texts(support.getWindow().getDecorView());
            assertEquals(Arrays.asList(page).subList(1, page.length), texts.subList(0, page.length - 1));
        }

        main.onNavigationItemSelected(menu.findItem(R.id.nav_links));
        for (int id : LINKS) {
            assertFalse(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void aFaqQuestionOpensAndClosesItsAnswer() {
        // The "itemType" extra "FAQ" selects the FAQ page.
        Intent faq = new Intent().putExtra("itemType", "FAQ");
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, faq).setup().get();
        RecyclerView questions = support.findViewById(R.id.faqLst);
        String answer = "A. Yes, the shipping charges may vary from country to country. The shipping charges from your destination will be indicated when you place the order.";
        assertFalse(Shop.texts(questions).contains(answer));
        // Tapping the first question shows its answer, and a second tap hides it.
        questions.getChildAt(0).findViewById(R.id.faqQuestion).performClick();
        Shop.waitFor(() -> Shop.texts(questions).contains(answer));
        questions.getChildAt(0).findViewById(R.id.faqQuestion).performClick();
        Shop.waitFor(() -> !Shop.texts(questions).contains(answer));
    }
}
