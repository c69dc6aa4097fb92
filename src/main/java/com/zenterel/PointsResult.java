/*
 * Immutable result of a successful points award. It holds the ad name, the package name and the
 * number of points, set once in the constructor and read back through package-private getters.
 */
package com.zenterel;

/**
 * 增加积分成功时的结果：广告名、包名和积分数
 */

class PointsResult
{
	private final String adName;
	private final String packName;
	private final int number;

	PointsResult(String adName, String packName, int number)
	{
		this.adName = adName;
		this.packName = packName;
		this.number = number;
	}

	String getAdName()
	{
		return adName;
	}

	String getPackName()
	{
		return packName;
	}

	int getNumber()
	{
		return number;
	}
}
