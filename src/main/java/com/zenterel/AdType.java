package com.zenterel;

/**
 * 广告类型
 */

public enum AdType
{
	ADLIST
}
