/*
 * Login reply payload holding only the username, read back as data.username.
 */
package com.example.application.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UserLoginResponse {
    private String username;
}
