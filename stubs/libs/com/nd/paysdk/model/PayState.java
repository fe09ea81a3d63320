// Stands in for the pay library's payment outcome.
package com.nd.paysdk.model;

public enum PayState {
    Success, Fail, Cancel, Unpay
}
