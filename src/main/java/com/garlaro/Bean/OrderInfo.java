/*
 * Has no fields or methods, so instances hold no data.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class OrderInfo implements Serializable{
}
