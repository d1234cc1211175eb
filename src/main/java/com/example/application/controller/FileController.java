/*
 * Stores and serves chart background images in a folder made from the working directory plus the
 * path.echart-bg-folder-path property. Uploads are filtered by their declared content type and
 * written under either the original name or a caller-chosen one. An upload is rejected if its
 * resolved target leaves that folder. Downloads apply the same containment check and pick a media
 * type from the file extension. Every outcome returns status 200, and success=false or a null body
 * signals failure.
 */
package com.example.application.controller;

import com.example.application.dto.Obj;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/file")
public class FileController {

    @Value("${path.echart-bg-folder-path}")
    private String echartBgFolderPath;

    @PostMapping("/uploadEchartBg")
    public ResponseEntity<Obj> uploadEchartBg(MultipartFile file, String fileName){
        // Both endpoints resolve the folder against user.dir on each request, so the folder
        // follows the process's working directory.
        String baseURL = System.getProperty("user.dir");
        Path path = Paths.get(baseURL, echartBgFolderPath);
        if(!Files.exists(path)){
            File folder = new File(path.toString());
            folder.mkdirs();
        }
        // A request with no file part throws here, outside the try block, so the exception leaves
        // the method instead of producing the failure response.
        String contentType = Objects.requireNonNull(file).getContentType();
        if (!isValidContentType(contentType)) {
            return ResponseEntity.ok(Obj.builder().success(false).data("文件类型不合法").build());
        }
        try{
            Path filePath = Paths.get(baseURL, echartBgFolderPath, file.getOriginalFilename());
            File outFile = new File(filePath.toString());
            // A non-empty fileName replaces the uploaded name; for example, fileName "bg.png"
            // writes to <folder>/bg.png whatever the original name was.
            if(fileName != null && !fileName.isEmpty()){
                outFile = new File(filePath.getParent().toString(), fileName);
            }
            // refuse targets outside the background folder
            if(!outFile.toPath().normalize().startsWith(path.normalize())){
                return ResponseEntity.ok(Obj.builder().success(false).data("上传失败").build());
            }
            file.transferTo(outFile);
            return ResponseEntity.ok(Obj.builder().success(true).data(null).build());
        }catch (Exception e){
            // Any transfer failure is printed and then falls through to the generic failure
            // response below.
            e.printStackTrace();
        }
        return ResponseEntity.ok(Obj.builder().success(false).data("上传失败").build());
    }

    @GetMapping("/getEchartBg/{fileName}")
    public ResponseEntity<FileSystemResource> getEchartBg(@PathVariable String fileName){
        String baseURL = System.getProperty("user.dir");
        Path path = Paths.get(baseURL, echartBgFolderPath, fileName);
        // only serve files inside the background folder
        if(!path.normalize().startsWith(Paths.get(baseURL, echartBgFolderPath).normalize())){
            // A name such as "../x.png" normalizes outside the folder and gets a 200 with an empty
            // body, the same response as a missing file.
            return ResponseEntity.ok(null);
        }
        File img = new File(path.toString());
        if(!img.exists()){
            return ResponseEntity.ok(null);
        }
        MediaType mediaType = getMediaType(img);
        return ResponseEntity.ok().contentType(mediaType).body(new FileSystemResource(img));
    }

    private static MediaType getMediaType(File img) {
        // Takes the text after the last dot; with no dot, lastIndexOf returns -1, so the whole
        // path becomes the "extension" and maps to octet-stream.
        String fileExtension = img.toString().substring(img.toString().lastIndexOf(".") + 1);
        MediaType mediaType;
        if ("jpg".equalsIgnoreCase(fileExtension) || "jpeg".equalsIgnoreCase(fileExtension)) {
            mediaType = MediaType.IMAGE_JPEG;
        } else if ("png".equalsIgnoreCase(fileExtension)) {
            mediaType = MediaType.IMAGE_PNG;
        } else {
            mediaType = MediaType.APPLICATION_OCTET_STREAM;
        }
        return mediaType;
    }

    private boolean isValidContentType(String contentType) {
        // The match is exact and case-sensitive, and a null content type matches nothing, so it is
        // rejected.
        List<String> allowedContentTypes = Arrays.asList("image/jpg", "image/png", "image/jpeg");
        return allowedContentTypes.contains(contentType);
    }
}
