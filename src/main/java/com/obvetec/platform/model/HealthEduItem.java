/*
 * Minimal record of an item's int id, its title and a flag that marks video items.
 */
package com.obvetec.platform.model;

/**
 * 健康教育项：文章、视频等
 *
 */
public class HealthEduItem {
	public int uuid;
	public String title;
	public boolean isVideo;
}
