/*
 * Groups package summaries into three public lists: personal, group and single.
 */
package com.obvetec.platform.model;

import java.util.List;

public class UpgradePackageListModel {
    public List<UpgradePackageCommonModel> personal;
    public List<UpgradePackageCommonModel> group;
    public List<UpgradePackageCommonModel> single;
}
