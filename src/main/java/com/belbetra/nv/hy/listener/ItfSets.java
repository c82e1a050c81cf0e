package com.belbetra.nv.hy.listener;

import com.belbetra.nv.hy.base.VehicleBean;

/**
 * The truck module's replaceable rules.
 */
public class ItfSets {
	/** The icon (drawable id, 0: none) of a restriction kind. */
	public interface IGetIconListener {
		int getIcon(int hyType, int mask, String text, int flag);
	}

	/** Whether two vehicles are the same truck for routing. */
	public interface IHyxComparator {
		boolean compare(VehicleBean a, VehicleBean b);
	}

	/** A vehicle type as the restriction data (DT) and the route planner (HP) number it. */
	public interface IRuleCvtVehicle {
		int getDTType(int vehType);

		int getHPType(int vehType);
	}

	/** Sizes in metres (rule0) and weights in tonnes (rule1) to the engine's grades. */
	public interface IRuleP2DLevel {
		int rule0(float metres);

		int rule1(float tonnes);
	}

	/** How the route goes round a restriction. */
	public interface IRuleRouteDetour {
	}

	/** Restriction kinds: the engine's (hp) and the module's (hy), and a kind's text. */
	public interface ITranLimitType {
		int getHpType(int hyType, int flag);

		int getHyType(int hpType, int flag);

		String getTypeText(int hyType, int flag);
	}

	/** Reads and writes the vehicle file. */
	public interface IVehFileAction {
		Object read(String path);

		void write(String path, VehicleBean vehicle, VehicleBean old);
	}
}
