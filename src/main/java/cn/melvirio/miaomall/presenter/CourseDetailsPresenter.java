/*
 * Loads one course's details by id for an attached CourseDetailsView. The id is the only parameter
 * added to API.getParams, the request is tagged with the view's request tag, and the first parsed
 * CourseDetails is handed to the view.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.CourseDetails;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.CourseDetailsView;

import java.util.List;
import java.util.Map;

public class CourseDetailsPresenter extends BasePresenter {

    protected CourseDetailsView mCourseDetailsView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof CourseDetailsView) {
            mCourseDetailsView = (CourseDetailsView) view;
        }
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes any response that arrives later skip the view, since the
        // callback checks it.
        if (mCourseDetailsView != null) {
            mCourseDetailsView = null;
        }
    }

    public void getCourseDetails(String id) {
        if (mCourseDetailsView != null) {
            Map<String, String> params = API.getParams("id", id);
            ZmOkGo.request(API.courseDetail, params)
                    .tag(mCourseDetailsView.getRequestTag())
                    .execute(new OkGoDatasListener<CourseDetails>(mCourseDetailsView, "课程详情", CourseDetails.class) {
                        @Override
                        public void onDatasResponse(List<CourseDetails> datas) {
                            // A null or empty list is ignored, so the view keeps its previous
                            // state. With several items, only datas.get(0) is shown.
                            if (datas != null && datas.size() > 0 && mCourseDetailsView != null) {
                                mCourseDetailsView.setCourseDetails(datas.get(0));
                            }
                        }
                    });
        }
    }
}
