package com.syritec.yunkemeng.branch;

import com.syritec.yunkemeng.PlainTitleActivity;

/**
 * 分店管理 (home screen tile and AllIncomeActivity's shop text). Nothing shows what it holds, so it
 * is the plain screen under its title.
 */
public class BranchOfficeActivity extends PlainTitleActivity {

	public BranchOfficeActivity() {
		super("分店管理");
	}
}
