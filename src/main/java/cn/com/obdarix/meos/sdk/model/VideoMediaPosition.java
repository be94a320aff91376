/*
 * Public-field holder with begin point, end point and density ints.
 */
package cn.com.obdarix.meos.sdk.model;

public class VideoMediaPosition extends Model<String> {
   
        public int BeginPoint;
        public int EndPoint;
        
        public int Density;
        
        
}
