/*
 * Holds the file paths of captured photos and a video for a PersonInfoActivity.
 */
package com.syritec.yunkemeng.setting;

class PersonInfoDraft
{
  String backPicPath;
  String frontPicPath;
  String videoPath;
  String halfPicPath;
  final PersonInfoActivity activity;

  PersonInfoDraft(PersonInfoActivity activity)
  {
    this.activity = activity;
  }
}
