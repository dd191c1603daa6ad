/*
 * Shows top-level categories in a list beside a grid of subcategories; either constructor inflates
 * supplier_search_mainfragment into this view and wires each view to its adapter and click
 * listener. loadSubCategories builds a signed request into requestBody and starts a
 * CategoryLoadTask. requestData sends whatever requestBody holds, so the body has to be built
 * before the request is made. Construction itself starts the first load with no category id.
 */
package com.syritec.yunkemeng.supplier;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.codehaus.jackson.node.ObjectNode;

public class SupplierSearchFragment extends LinearLayout {

	private ListView categoryListView;
	private String requestBody;
	Context context;
	CategoryAdapter categoryAdapter;
	GridView subCategoryGrid;
	SubCategoryAdapter subCategoryAdapter;
	
	ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
	ArrayList<CategoryItem> subCategories = new ArrayList<CategoryItem>();

	int selectedCategoryIndex = -1;

	int selectedSubIndex = 0;
	
	public SupplierSearchFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	public SupplierSearchFragment(Context context) {
		super(context);
		this.initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	int getColumnWidthCompat(GridView grid) {
		int columnWidth;
		// From API 16 the public getter is used; below that the private mColumnWidth field is read
		// by reflection, and a missing or inaccessible field is rethrown unchecked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			columnWidth = grid.getColumnWidth();
		} else {
			// Older platforms have no public getter for the column width
			try {
				Field column = grid.getClass().getDeclaredField("mColumnWidth");
				column.setAccessible(true);
				columnWidth = column.getInt(grid);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {

				throw new RuntimeException(e);
			}
		}
		return columnWidth;
	}

	void loadSubCategories(String categoryId) {
		ObjectNode bodyNode = ApiClient.createNode();

		// The first load passes null, so its body has no category_id.
		if (categoryId != null) {
			bodyNode.put("category_id", categoryId);
		}

		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance()
				.getOperKey()));

		requestBody = ApiClient.buildRequest(bodyNode, signNode);
		// Relies on this.context, which initViews sets before it calls this method.
		loadCategories(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.supplier_search_mainfragment, this, true);

		categoryListView = (ListView)this.findViewById(R.id.category_lv);
		categoryAdapter = new CategoryAdapter(this);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
		
		subCategoryGrid = (GridView)this.findViewById(R.id.categort_item_gv);
		subCategoryAdapter = new SubCategoryAdapter(this);
		subCategoryGrid.setAdapter(subCategoryAdapter);
		subCategoryGrid.setOnItemClickListener(new SubCategoryItemClickListener(this));

		loadSubCategories(null);
	}

	public Object requestData() {
		// Sends the body from the most recent loadSubCategories call.
		return ApiClient.request(requestBody, "510812", false);
	}

	public void loadCategories(Context context) {
		new CategoryLoadTask(this, context).execute();
	}
}
