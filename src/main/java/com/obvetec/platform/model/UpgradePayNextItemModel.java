package com.obvetec.platform.model;

/**
 * 会员升级确认页的一行。确认页直接显示填写的UpgradeMemberInfo，
 * 这个类型只用于MemberUpgradePayActivity中未使用的nextItemModels字段，因此没有成员。
 */
public class UpgradePayNextItemModel {
}
