package com.syritec.yunkemeng.setting;

class PersonInfoDraft
{
  String avatarUrl;
  String nickName;
  String occupation;
  String region;
  final PersonInfoActivity activity;

  PersonInfoDraft(PersonInfoActivity activity)
  {
    this.activity = activity;
  }
}
