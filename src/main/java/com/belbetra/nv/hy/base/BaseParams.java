package com.belbetra.nv.hy.base;

/**
 * The truck module's default settings for the active feature set (ParamFactory).
 */
public class BaseParams {
	public int sLmtType;
	public int cal_mode;
	public boolean bShowFlag, bShowWeight, bCarAvoidLimit, bCalForbiddenHw, bHideNotImpact, bSDateValid;
	public boolean bAlwayPopWDlg;
}
