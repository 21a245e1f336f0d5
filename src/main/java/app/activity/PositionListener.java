/*
 * Callback with a single method that receives a selected position.
 */
package app.activity;

public interface PositionListener
{
  public abstract void onPositionSelected(int position);
}
