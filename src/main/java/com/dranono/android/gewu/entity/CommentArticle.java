/*
 * Immutable value holding one comment. All nine fields are set once in the constructor and are
 * only read through getters, so a new like count or liked state means building a new object.
 */
package com.dranono.android.gewu.entity;

/**
 * 一条评论
 */
public class CommentArticle {
    private final String commentId;
    private final String commentUserName;
    private final String commentReplyFor;
    private final String commentContent;
    /**
     * The like count is a plain int kept as given, with no check that it is non-negative.
     */
    private final int commentLikes;
    /**
     * The date is kept as text exactly as it arrives and is never parsed here.
     */
    private final String commentDate;
    private final String commentHeadImg;
    private final String commentReplyToSomeBodyId;
    /**
     * The flag is fixed at construction; toggling a like does not change this object.
     */
    private final boolean commentILikeOrNot;

    /**
     * Arguments are positional and seven of the nine are Strings, so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public CommentArticle(String commentId, String commentUserName, String commentReplyFor, String commentContent, int commentLikes,
                          String commentDate, String commentHeadImg, String commentReplyToSomeBodyId, boolean commentILikeOrNot) {
        this.commentId = commentId;
        this.commentUserName = commentUserName;
        this.commentReplyFor = commentReplyFor;
        this.commentContent = commentContent;
        this.commentLikes = commentLikes;
        this.commentDate = commentDate;
        this.commentHeadImg = commentHeadImg;
        this.commentReplyToSomeBodyId = commentReplyToSomeBodyId;
        this.commentILikeOrNot = commentILikeOrNot;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentReplyFor() {
        return commentReplyFor;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentLikes() {
        return commentLikes;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentHeadImg() {
        return commentHeadImg;
    }

    public String getCommentReplyToSomeBodyId() {
        return commentReplyToSomeBodyId;
    }

    public boolean getCommentILikeOrNot() {
        return commentILikeOrNot;
    }
}
