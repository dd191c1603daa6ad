package com.syritec.yunkemeng.setting;

class PersonInfoData
{
  String address;
  String bankCard;
  String email;
  String idCard;
  String name;
  String phone;
  final PersonInfoActivity activity;

  PersonInfoData(PersonInfoActivity activity)
  {
    this.activity = activity;
  }
}
