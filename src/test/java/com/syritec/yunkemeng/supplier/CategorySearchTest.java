/*
 * Walks from a top category to a sub-category's product list. The test opens
 * SupplierSearchActivity and takes the search view from content_fl. It clicks the first category,
 * then the first sub-category, and checks the extras of the intent that was started. Reopening
 * SupplierActivity with that intent must list only the two products of category C11.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Categories and sub-categories (510812); a sub-category lists only its products. */
public class CategorySearchTest extends AppTestBase {

    @Test
    public void subCategoryOpensItsProducts() {
        registerAndLogin("13711110008", "abc123");
        SupplierSearchActivity activity = Robolectric.buildActivity(SupplierSearchActivity.class).setup().get();
        SupplierSearchFragment fragment =
                (SupplierSearchFragment) ((FrameLayout) activity.findViewById(R.id.content_fl)).getChildAt(0);
        waitFor(() -> fragment.categories.size() == 3);
        assertEquals("食品生鲜", fragment.categories.get(0).title);

        ((ListView) fragment.findViewById(R.id.category_lv)).performItemClick(null, 0, 0);
        waitFor(() -> fragment.subCategories.size() == 2);
        assertEquals(0, fragment.selectedCategoryIndex);
        assertEquals("水果", fragment.subCategories.get(0).title);

        ((GridView) fragment.findViewById(R.id.categort_item_gv)).performItemClick(null, 0, 0);
        // The sub-category click starts the list with a plain start, not for a result.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("C11", intent.getStringExtra("category_id"));
        assertTrue(intent.getBooleanExtra("root_cate", false));

        // Reusing the started intent makes the list load with category_id C11 and root_cate set,
        // as the real navigation would.
        SupplierActivity list = SupplierActivityTest.open(intent);
        assertEquals(2, list.products.size());
        for (Object p : list.products) {
            assertTrue(((ProductItem) p).name.contains("苹果") || ((ProductItem) p).name.contains("香蕉"));
        }
    }
}
