/*
 * Holds payment-order data in public fields; the fixed serialVersionUID keeps serialized forms
 * matching across recompiles.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {
	private static final long serialVersionUID = -5161864593795177321L;
	public String username = "";
	public String clientid = "";
	public String orderid = "";
	public String addtime = "";
	public int fee = 0;
	public String status = "";
}
