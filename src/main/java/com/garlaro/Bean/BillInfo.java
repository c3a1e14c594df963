/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class BillInfo implements Serializable{
}
