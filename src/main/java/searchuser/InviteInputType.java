/*
 * Two constants distinguishing phone-number input from email input for invites.
 */
package searchuser;

public enum InviteInputType {
   PHONE_NUMBER_INPUT,
   EMAIL_INPUT;

   private InviteInputType() {
   }
}
