/*
 * Receives a single yes or no result from a site connectivity check.
 */
package com.evletra.diagnosenetwork;

/**
 * 站点连通性检测结果
 */
interface SiteCheckCallback {

	void onSiteChecked(boolean reachable);
}
