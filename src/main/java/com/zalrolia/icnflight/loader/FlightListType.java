/*
 * Three list kinds that FlightLoader maps to the request values arr, dep and car.
 */
package com.zalrolia.icnflight.loader;

public enum FlightListType {
	ARR, DEP, CAR;
}
