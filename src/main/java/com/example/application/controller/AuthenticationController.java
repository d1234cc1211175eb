/*
 * Exposes POST /auth/login, which passes the JSON body to UserService.login and wraps the boolean
 * result in an Obj response together with the submitted username.
 */
package com.example.application.controller;

import com.example.application.dto.Obj;
import com.example.application.dto.UserLoginRequest;
import com.example.application.dto.UserLoginResponse;
import com.example.application.service.UserService;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/auth")
@AllArgsConstructor
public class AuthenticationController {
    private final UserService userService;

    @PostMapping("/login")
    public ResponseEntity<Obj> login(@RequestBody UserLoginRequest userLoginRequest){
        // The HTTP status is always 200, so callers must read success to detect a failed login;
        // data echoes the submitted username whether or not the password matched.
        return ResponseEntity.ok(
                Obj.builder()
                        .success(userService.login(userLoginRequest))
                        .data(UserLoginResponse.builder()
                                .username(userLoginRequest.getUsername())
                                .build())
                        .build()
        );
    }
}
