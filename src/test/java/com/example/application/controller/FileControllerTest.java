/*
 * Uploads images with MockMvc and fetches them back by name, checking the JSON reply, the served
 * content type and the exact bytes; refused uploads are checked both by their message and on disk.
 */
package com.example.application.controller;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Points the background folder at target/echart-bg, so uploaded files land inside the build
 * output.
 */
@SpringBootTest(properties = "path.echart-bg-folder-path=target/echart-bg")
@AutoConfigureMockMvc
class FileControllerTest {
    @Autowired
    private MockMvc mockMvc;

    @Test
    void uploadedImagesComeBackWithTheirType() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1};
        // Strict comparison: the reply must hold exactly success true and a null data field,
        // nothing more.
        upload("bg.png", "image/png", png, null).andExpect(content().json("{\"success\":true,\"data\":null}", true));
        mockMvc.perform(get("/file/getEchartBg/bg.png"))
                .andExpect(content().contentType(MediaType.IMAGE_PNG))
                .andExpect(content().bytes(png));

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 2};
        // With fileName set, the file is fetched by that name, not by photo.jpg; this reply is
        // compared leniently and only success is checked.
        upload("photo.jpg", "image/jpeg", jpeg, "named.jpeg").andExpect(content().json("{\"success\":true}"));
        mockMvc.perform(get("/file/getEchartBg/named.jpeg"))
                .andExpect(content().contentType(MediaType.IMAGE_JPEG))
                .andExpect(content().bytes(jpeg));
    }

    @Test
    void refusedUploadsWriteNothing() throws Exception {
        // A text file is turned down on its type, with the type-not-allowed message.
        upload("notes.txt", "text/plain", new byte[]{1}, null)
                .andExpect(content().json("{\"success\":false,\"data\":\"文件类型不合法\"}", true));
        // Resolved against the folder, ../x.png would be target/echart-bg/../x.png, that is
        // target/x.png; the upload must fail, and the next check confirms no file appeared there.
        upload("bg.png", "image/png", new byte[]{1}, "../x.png")
                .andExpect(content().json("{\"success\":false,\"data\":\"上传失败\"}", true));
        assertFalse(Files.exists(Paths.get("target/x.png")));
    }

    @Test
    void unknownNameGivesAnEmptyBody() throws Exception {
        // An unknown name yields status 200 with an empty body, not a 404.
        mockMvc.perform(get("/file/getEchartBg/missing.png"))
                .andExpect(status().isOk())
                .andExpect(content().string(""));
    }

    /**
     * A null fileName means no name is chosen, and the file is then served under its original
     * name, as bg.png shows.
     */
    private ResultActions upload(String name, String type, byte[] bytes, String fileName) throws Exception {
        return mockMvc.perform(multipart("/file/uploadEchartBg")
                .file(new MockMultipartFile("file", name, type, bytes))
                .param("fileName", fileName));
    }
}
