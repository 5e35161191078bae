// Stand-in for the Storm library's bundle manifest model.
package com.garmerex.storm.content.model;

import java.util.ArrayList;
import java.util.List;

public class Manifest {
    private long timestamp;
    private List<FileDescriptor> pages;
    private List<FileDescriptor> languages;
    private List<FileDescriptor> content;
    private List<FileDescriptor> data;

    public long getTimestamp() {
        return timestamp;
    }

    public List<FileDescriptor> getPages() {
        return orEmpty(pages);
    }

    public List<FileDescriptor> getLanguages() {
        return orEmpty(languages);
    }

    public List<FileDescriptor> getContent() {
        return orEmpty(content);
    }

    public List<FileDescriptor> getData() {
        return orEmpty(data);
    }

    private static List<FileDescriptor> orEmpty(List<FileDescriptor> list) {
        return list == null ? new ArrayList<FileDescriptor>() : list;
    }

    public static class FileDescriptor {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
