/*
 * Response envelope pairing a success flag with any payload, built by the builder.
 */
package com.example.application.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Obj {
    private Boolean success;
    private Object data;
}
