/*
 * Names the two outcomes of an approval: approved or declined.
 */
package app.audio;

public enum ApprovalResult {
    APPROVED,
    DECLINED,
}
