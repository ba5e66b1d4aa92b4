/*
 * Contract for a screen that is handed one CourseDetails object to display.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.CourseDetails;

/**
 * 课程详情 view 接口
 */
public interface CourseDetailsView extends IBaseView {

    void setCourseDetails(CourseDetails courseDetails);

}
