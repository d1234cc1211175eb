/*
 * Username and password as sent in the login request's JSON body.
 */
package com.example.application.dto;

import lombok.Data;

@Data
public class UserLoginRequest {
    private String username;
    private String password;
}
