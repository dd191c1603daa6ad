/*
 * Plain holder of bank-card and location fields, tied to its owning PersonInfoActivity.
 */
package com.syritec.yunkemeng.setting;

class PersonInfoData
{
  String branch;
  String county;
  String city;
  String bankName;
  String cardNo;
  String area;
  final PersonInfoActivity activity;

  PersonInfoData(PersonInfoActivity activity)
  {
    this.activity = activity;
  }
}
